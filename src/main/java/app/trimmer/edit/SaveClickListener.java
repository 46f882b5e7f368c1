/*
 * Saves the selected span under the name typed into nameInput. After a free-space check it closes
 * the dialog, starts loading the main interstitial and converts the editor's start and end markers
 * to frames. It then runs SaveAudioThread behind a non-cancelable saving dialog.
 */
package app.trimmer.edit;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Environment;
import android.os.StatFs;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.simple.voice.recorder.recording.R;
import com.simple.voice.recorder.recording.trimmer.RingdroidEditActivity;

public class SaveClickListener implements View.OnClickListener {
    public final RingdroidEditActivity activity;
    public final EditText nameInput;
    public final Dialog dialog;

    public SaveClickListener(RingdroidEditActivity activity, EditText nameInput, Dialog dialog) {
        this.activity = activity;
        this.nameInput = nameInput;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        double startTime;
        double endTime;
        int startFrame;
        int endFrame;

        final StatFs statFs = new StatFs(Environment.getDataDirectory().getAbsolutePath());
        long blockSize = statFs.getBlockSizeLong();
        long availableBlocks = statFs.getAvailableBlocksLong();
        // Free megabytes on the data partition, rounded down: 2560 blocks of 4096 bytes give 10
        // and pass, while 2559 blocks give 9 and only show a toast.
        long megAvailable = (availableBlocks * blockSize) / 1048576;

        // Check if user has at least 10MB of free space
        if (megAvailable < 10) {
            Toast.makeText(activity, "Device space is low", Toast.LENGTH_SHORT).show();
        } else {
            if (nameInput.toString().equals("")) {

            } else {
                final CharSequence enteredText = (nameInput).getText().toString();

                // The dialog closes before the empty check, so an empty name closes it without
                // saving anything.
                dialog.dismiss();

                if (enteredText.equals("")) {

                } else {
                    AdRequest adRequest = new AdRequest.Builder().build();

                    // The ad loads while the file is written; FullAdLoadCallback stores the result
                    // on the activity for AdPlaybackLauncher.
                    InterstitialAd.load(activity,activity.getResources().getString(R.string.admob_full), adRequest, new FullAdLoadCallback(activity));

                    // Markers are pixel positions; timeConverter turns them into seconds and then
                    // into frame indices for SaveAudioThread.
                    startTime = activity.timeConverter.pixelsToSeconds(activity.startMarker);
                    endTime = activity.timeConverter.pixelsToSeconds(activity.endMarker);

                    startFrame = activity.timeConverter.secondsToFrames(startTime);
                    endFrame = activity.timeConverter.secondsToFrames(endTime);

                    // Kept on the activity field because SaveAudioThread dismisses this dialog
                    // through it.
                    activity.progressDialog = new ProgressDialog(activity,R.style.MyProgressDailogTheme);
                    activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    activity.progressDialog.setTitle(R.string.progress_dialog_saving);
                    activity.progressDialog.setIndeterminate(true);
                    activity.progressDialog.setCancelable(false);
                    activity.progressDialog.show();
                    // The raw entered text becomes the base name; SaveAudioThread strips it to
                    // letters and digits only for the WAV fallback.
                    activity.saveThread = new SaveAudioThread(activity,enteredText.toString(),
                            startFrame,
                            endFrame);
                    activity.saveThread.start();
                }
            }

        }
    }
}
