/*
 * Static back handler shared by several screens. It reads the interstitials held in
 * Category_Activity's static fields, so what happens depends on what that screen loaded earlier.
 */
package com.simple.voice.recorder.recording;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

/**
 * Back handling of the list and player screens: closes the screen, after Category_Activity's
 * loaded interstitial when there is one.
 */
public class InterstitialHelper {

    public static void handleBack(final Activity activity) {
        // interstitialAd wins; fallbackInterstitialAd, filled by CategoryInterstitialCallback, is
        // used only when interstitialAd is null.
        InterstitialAd ad = Category_Activity.interstitialAd != null ?
                Category_Activity.interstitialAd : Category_Activity.fallbackInterstitialAd;
        if (ad == null) {
            activity.finish();
            return;
        }
        // The callback is set before show, so the screen finishes only after the ad has left, and
        // also when the ad fails to show.
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                activity.finish();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                activity.finish();
            }
        });
        ad.show(activity);
    }
}
