/*
 * Load callback for the splash interstitial. On success it stores the ad in
 * SampleApplication.interstitialAd; on failure it logs the error message under the tag
 * "ContentValues" and sets that field to null, so readers see null after a failed load.
 */
package app.recorder.ui;

import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.simple.voice.recorder.recording.SampleApplication;

/**
 * Keeps the splash interstitial on the application object.
 */
public class SplashInterstitialCallback extends InterstitialAdLoadCallback {
    public final SampleApplication app;

    public SplashInterstitialCallback(SampleApplication app) {
        this.app = app;
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        app.interstitialAd = interstitialAd;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        Log.i("ContentValues", adError.getMessage());
        app.interstitialAd = null;
    }
}
