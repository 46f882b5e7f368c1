package com.simple.voice.recorder.recording;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.FirebaseApp;
import com.onesignal.e3;

import app.BaseApplication;

public class SampleApplication extends BaseApplication {
    public InterstitialAd interstitialAd;
    public InterstitialAd preloadedInterstitialAd;

    @Override
    public void onCreate() {
        super.onCreate();
        // Firebase is initialised before AppOpenManager is created and before the remaining
        // startup calls run.
        FirebaseApp.initializeApp(this);
        new AppOpenManager(this);
        e3.g=7;
        e3.f = 1;
        // OneSignal Initialization
        e3.B(this);
        e3.S("YOUR_ONESIGNAL_APP_ID");
    }
}
