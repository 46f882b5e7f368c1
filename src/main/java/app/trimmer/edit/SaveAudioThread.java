/*
 * Writes the trimmed span of the editor's audio to a new file on a background thread, then hands
 * off to the playback screen. It first tries an MP3 in the app's output folder; if that write
 * throws, it deletes any partial file and falls back to a WAV in the external storage root. After
 * a write and a verifyFile call both succeed, it dismisses the editor's saving dialog. On the UI
 * thread it then shows a Loading dialog and schedules AdPlaybackLauncher five seconds later.
 * Errors go through activity.showError, posted to the activity's uiHandler because run executes
 * off the main thread.
 */
package app.trimmer.edit;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import audio.AudioFileEditor;
import com.simple.voice.recorder.recording.R;
import com.simple.voice.recorder.recording.trimmer.RingdroidEditActivity;

import java.io.File;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;

public class SaveAudioThread extends Thread {
    public final String fileName;
    /**
     * Start and end are frame indices; the length written is endPosition - startPosition.
     */
    public final int startPosition;
    public final int endPosition;
    public final RingdroidEditActivity activity;

    public SaveAudioThread(RingdroidEditActivity activity, String fileName, int startPosition, int endPosition) {
        this.activity = activity;
        this.fileName = fileName;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
    }

    public void run() {
        // From Android Q the folder is the app-specific external files directory, otherwise the
        // external storage root, each with a fixed subfolder; the result is stored in the shared
        // OutputPaths field.
        OutputPaths.outputDirectory = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? activity.getExternalFilesDir(null) : Environment.getExternalStorageDirectory()) + "/AppTech_Trimmer/";
        File file = new File(OutputPaths.outputDirectory);
        try {
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception ignored) {
        }
        File file1;
        String outputFileName = fileName + ".mp3";
        file1 = new File(OutputPaths.outputDirectory, outputFileName);
        int j;
        // Appends a counter until the name is free: if take.mp3 exists it tries take0.mp3, then
        // take1.mp3, and so on, with no upper limit.
        for (j = 0; file1.exists(); j++) {
            outputFileName = fileName + j + ".mp3";
            file1 = new File(OutputPaths.outputDirectory, outputFileName);
        }
        // The full path is stored on the activity, where AdPlaybackLauncher later passes it to the
        // playback screen.
        activity.outputFileName = OutputPaths.outputDirectory + outputFileName;
        if (activity.outputFileName.equals("")) {
            Runnable runnable = new Runnable() {
                public void run() {
                    activity.showError(new Exception(), activity.getResources().getText(R.string.no_unique_filename));
                }
            };
            activity.uiHandler.post(runnable);
            return;
        }
        File outputFile = new File(activity.outputFileName);
        boolean done = false;
        try {
            // The third argument is a frame count, e.g. frames 100 to 400 write 300 frames
            // starting at frame 100.
            activity.audioEditor.writeMp3(outputFile, startPosition, endPosition - startPosition);
        } catch (Exception e) {
            // A partial MP3 is removed and done is set, which skips the success block and sends
            // control on to the WAV fallback.
            if (outputFile.exists()) {
                outputFile.delete();
            }
            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            e.printStackTrace(printWriter);
            Log.e("Ringdroid", "Error: Failed to create " + activity.outputFileName);
            Log.e("Ringdroid", writer.toString());
            done = true;
        }
        if (!done) {
            try {
                // The listener always returns true from reportProgress; any exception from
                // verifyFile is reported as a write error and ends the save.
                AudioFileEditor.ProgressListener listener = new AudioFileEditor.ProgressListener() {
                    public boolean reportProgress(double frac) {
                        return true;
                    }
                };
                AudioFileEditor.verifyFile(activity.outputFileName, listener);
            } catch (Exception e) {
                activity.progressDialog.dismiss();
                e.printStackTrace();
                Runnable runnable = new Runnable() {
                    public void run() {
                        activity.showError(e, activity.getResources().getText(R.string.write_error));
                    }
                };
                activity.uiHandler.post(runnable);
                return;
            }
            activity.progressDialog.dismiss();

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    ProgressDialog progressDialog = new ProgressDialog(activity);
                    progressDialog.setCancelable(false); // set cancelable to false
                    progressDialog.setMessage("Loading..."); // set message
                    progressDialog.show(); // show progress dialog
                    // Created inside runOnUiThread, so the Handler is bound to the main looper and
                    // AdPlaybackLauncher runs there after 5000 ms; the ad load started in
                    // SaveClickListener has until then to finish.
                    Handler handler = new Handler();
                    handler.postDelayed(new AdPlaybackLauncher(activity, progressDialog), 5000);


                }

            });
            return;
        }
        // Declared final and assigned once in the catch below so the posted Runnable can capture
        // them.
        final Exception finalE;
        final CharSequence message;
        String dirPath = Environment.getExternalStorageDirectory().getPath();
        // Ensures a trailing slash so the file name can be appended directly.
        if (!dirPath.endsWith("/")) {
            dirPath = dirPath + "/";
        }
        File parentDir = new File(dirPath);
        parentDir.mkdirs();
        int i;
        String desiredFileName = "";
        // Keeps only the letters and digits of the entered name, e.g. my song-1 becomes mysong1.
        for (i = 0; i < fileName.length(); i++) {
            if (Character.isLetterOrDigit(fileName.charAt(i))) {
                desiredFileName += fileName.charAt(i);
            }
        }
        outputFileName = null;
        // Tries up to 100 names, e.g. clip.wav, then clip1.wav through clip99.wav; the first that
        // cannot be opened for reading is treated as free.
        for (i = 0; i < 100; i++) {
            String candidate = dirPath + desiredFileName;
            if (i > 0) {
                candidate += i;
            }
            candidate += ".wav";

            try {
                RandomAccessFile f = new RandomAccessFile(new File(candidate), "r");
                f.close();
            } catch (Exception e) {
                // a file that cannot be opened is taken as a free name
                outputFileName = candidate;
                break;
            }

        }
        activity.outputFileName = outputFileName;
        // Null means all 100 candidates could be opened, so no free name was found.
        if (activity.outputFileName == null) {
            Runnable runnable = new Runnable() {
                public void run() {
                    activity.showError(new Exception(), activity.getResources().getText(R.string.no_unique_filename));
                }
            };
            activity.uiHandler.post(runnable);
            return;
        }
        File outputFile1 = new File(activity.outputFileName);
        try {
            activity.audioEditor.writeWav(outputFile1, startPosition, endPosition - startPosition);
        } catch (Exception e) {
            activity.progressDialog.dismiss();
            if (outputFile1.exists()) {
                outputFile1.delete();
            }
            // An out-of-space failure gets its own message and no exception; any other failure
            // shows the generic write error with the exception.
            if (e.getMessage() != null
                    && e.getMessage().equals("No space left on device")) {
                message = activity.getResources().getText(R.string.no_space_error);
                finalE = null;
            } else {
                message = activity.getResources().getText(R.string.write_error);
                finalE = e;
            }
            Runnable runnable2 = new Runnable() {
                public void run() {
                    activity.showError(finalE, message);
                }
            };
            activity.uiHandler.post(runnable2);
            return;
        }
        try {
            AudioFileEditor.ProgressListener listener = new AudioFileEditor.ProgressListener() {
                public boolean reportProgress(double frac) {
                    return true;
                }
            };
            AudioFileEditor.verifyFile(activity.outputFileName, listener);
        } catch (Exception e) {
            activity.progressDialog.dismiss();
            e.printStackTrace();
            Runnable runnable = new Runnable() {
                public void run() {
                    activity.showError(e, activity.getResources().getText(R.string.write_error));
                }
            };
            activity.uiHandler.post(runnable);
            return;
        }
        activity.progressDialog.dismiss();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                ProgressDialog progressDialog = new ProgressDialog(activity);
                progressDialog.setCancelable(false); // set cancelable to false
                progressDialog.setMessage("Loading..."); // set message
                progressDialog.show(); // show progress dialog
                Handler handler = new Handler();
                handler.postDelayed(new AdPlaybackLauncher(activity, progressDialog), 5000);


            }

        });

    }
}
