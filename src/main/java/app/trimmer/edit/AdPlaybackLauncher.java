/*
 * Runs after a save finishes to leave the editor for TrimmedPlaybackActivity, showing an
 * interstitial on the way when one is ready. It reads the full and backup ad fields that
 * FullAdLoadCallback and BackupAdLoadCallback fill on the activity. It prefers the full ad, then
 * the backup, and otherwise launches at once. SaveAudioThread posts it on a main-thread Handler
 * five seconds after the file is written, so those fields hold whatever loads have finished by
 * then.
 */
package app.trimmer.edit;

import android.app.ProgressDialog;
import android.content.Intent;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.simple.voice.recorder.recording.TrimmedPlaybackActivity;
import com.simple.voice.recorder.recording.trimmer.RingdroidEditActivity;

public class AdPlaybackLauncher implements Runnable
{
    /**
     * Editor whose ad fields and outputFileName are read when run executes, not when this object
     * is built.
     */
    public final RingdroidEditActivity activity;
    /**
     * The Loading dialog shown during the wait; it is checked for null and for showing before
     * dismissal.
     */
    public final ProgressDialog progressDialog;

    public AdPlaybackLauncher(RingdroidEditActivity act, ProgressDialog progressDialog)
    {
        activity = act;
        this.progressDialog = progressDialog;
    }

    @Override
    public void run() {
        // Drops the task when the editor was destroyed during the delay, so nothing is shown or
        // launched.
        if (activity.isDestroyed()) {
            return;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (activity.interstitialFullAd != null) {

            // The callback is attached before show so that both closing the ad and a failed show
            // end on the playback screen; without it, nothing would start playback once the ad is
            // gone.
            activity.interstitialFullAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();


                    // Every exit path builds this same intent: the saved file's full path under
                    // "fileName", false under "variable", and the NEW_TASK and CLEAR_TOP flags.
                    Intent intent = new Intent(activity.getApplicationContext(), TrimmedPlaybackActivity.class);
                    intent.putExtra("fileName", activity.outputFileName);
                    intent.putExtra("variable", false);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                }
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    Intent intent = new Intent(activity.getApplicationContext(), TrimmedPlaybackActivity.class);
                    intent.putExtra("fileName", activity.outputFileName);
                    intent.putExtra("variable", false);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);

                }
            });
            activity.interstitialFullAd.show(activity);
        } else if (activity.interstitialBackupAd != null) {

            // Same handling for the backup ad, reached only when no full ad has loaded.
            activity.interstitialBackupAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();


                    Intent intent = new Intent(activity.getApplicationContext(), TrimmedPlaybackActivity.class);
                    intent.putExtra("fileName", activity.outputFileName);
                    intent.putExtra("variable", false);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                }
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    Intent intent = new Intent(activity.getApplicationContext(), TrimmedPlaybackActivity.class);
                    intent.putExtra("fileName", activity.outputFileName);
                    intent.putExtra("variable", false);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);

                }
            });
            activity.interstitialBackupAd.show(activity);

        }else {
            // No ad loaded in time, so the playback screen opens directly.
            Intent intent = new Intent(activity.getApplicationContext(), TrimmedPlaybackActivity.class);
            intent.putExtra("fileName", activity.outputFileName);
            intent.putExtra("variable", false);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        }
    }
}
