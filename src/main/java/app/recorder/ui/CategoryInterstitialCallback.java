/*
 * Load callback for an interstitial ad that publishes its result in Category_Activity's static
 * fallbackInterstitialAd: the ad on success, or null after logging the error.
 */
package app.recorder.ui;

import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.simple.voice.recorder.recording.Category_Activity;

public class CategoryInterstitialCallback extends InterstitialAdLoadCallback {
    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        Category_Activity.fallbackInterstitialAd = interstitialAd;

    }

    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        Log.i("ContentValues", adError.getMessage());
        // With this null and interstitialAd also null, InterstitialHelper.handleBack finishes the
        // screen at once.
        Category_Activity.fallbackInterstitialAd = null;
    }
}
