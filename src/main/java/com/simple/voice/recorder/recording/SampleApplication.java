/*
 * Sets up Firebase, the app-open ad manager and OneSignal push messaging when the process starts;
 * the two interstitial ad fields start null and are not set here.
 */
package com.simple.voice.recorder.recording;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.FirebaseApp;
import com.onesignal.OneSignal;

import app.BaseApplication;

public class SampleApplication extends BaseApplication {
    public InterstitialAd interstitialAd;
    public InterstitialAd preloadedInterstitialAd;

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
        new AppOpenManager(this);
        // Verbose OneSignal logging goes to logcat, while on-screen alerts stay off.
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE);
        // OneSignal Initialization
        OneSignal.initWithContext(this);
        OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID");
    }
}
