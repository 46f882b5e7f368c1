/*
 * Receives the result of the main interstitial load that SaveClickListener starts. A loaded ad is
 * stored on the editor; on failure it starts the backup ad load.
 */
package app.trimmer.edit;

import static android.content.ContentValues.TAG;

import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.simple.voice.recorder.recording.R;
import com.simple.voice.recorder.recording.trimmer.RingdroidEditActivity;

public class FullAdLoadCallback extends InterstitialAdLoadCallback {
    public final RingdroidEditActivity activity;

    public FullAdLoadCallback(RingdroidEditActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onAdLoaded(InterstitialAd interstitialAdFull) {
        // The interstitialFullAd reference will be null until
        // an ad is loaded.
        activity.interstitialFullAd = interstitialAdFull;

    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        // Handle the error
        Log.i(TAG, loadAdError.getMessage());
        // Cleared so AdPlaybackLauncher falls back to the backup ad or a direct launch.
        activity.interstitialFullAd = null;

        AdRequest adRequestBackup = new AdRequest.Builder().build();
        // The backup unit id comes from R.string.admob_full_backup and its result lands in
        // interstitialBackupAd through BackupAdLoadCallback, so a backup is only requested after
        // the main ad fails.
        InterstitialAd.load(activity,activity.getResources().getString(R.string.admob_full_backup), adRequestBackup, new BackupAdLoadCallback(activity));

    }


}
