/*
 * Receives the result of the backup interstitial load started by FullAdLoadCallback and stores it
 * on the editor, where AdPlaybackLauncher looks for it.
 */
package app.trimmer.edit;

import static android.content.ContentValues.TAG;

import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.simple.voice.recorder.recording.trimmer.RingdroidEditActivity;

public class BackupAdLoadCallback extends InterstitialAdLoadCallback {
    public final RingdroidEditActivity activity;

    public BackupAdLoadCallback(RingdroidEditActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onAdLoaded(InterstitialAd interstitialAdBackup) {
        // The interstitialBackupAd reference will be null until
        // an ad is loaded.
        activity.interstitialBackupAd = interstitialAdBackup;

    }
    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        // Handle the error
        Log.i(TAG, loadAdError.getMessage());
        // Clearing the field makes AdPlaybackLauncher skip the backup ad and open playback
        // directly when neither ad loaded.
        activity.interstitialBackupAd = null;


    }
}
