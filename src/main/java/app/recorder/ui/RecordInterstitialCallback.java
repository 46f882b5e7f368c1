/*
 * Receives the result of an interstitial ad load for the record screen and keeps it in the
 * activity's backupInterstitialAd field, where a newly loaded ad replaces any earlier one.
 */
package app.recorder.ui;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.simple.voice.recorder.recording.Record_Activity;

public class RecordInterstitialCallback extends InterstitialAdLoadCallback {
    public final Record_Activity activity;

    public RecordInterstitialCallback(Record_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
        activity.backupInterstitialAd = interstitialAd;

    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        Log.i("ContentValues", loadAdError.getMessage());
        // After the error message is logged, the field is cleared, so readers see null rather than
        // an ad from an earlier load.
        activity.backupInterstitialAd = null;
    }
}
