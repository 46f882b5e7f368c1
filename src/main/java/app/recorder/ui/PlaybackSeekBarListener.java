package app.recorder.ui;

import android.annotation.SuppressLint;
import android.widget.SeekBar;

import com.simple.voice.recorder.recording.PlaybackActivity;

import java.util.concurrent.TimeUnit;

/**
 * Seek bar handler for PlaybackActivity. Only changes made by the user are acted on.
 */
public class PlaybackSeekBarListener
        implements SeekBar.OnSeekBarChangeListener {
    public final PlaybackActivity activity;

    public PlaybackSeekBarListener(PlaybackActivity activity) {
        this.activity = activity;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // An existing player seeks directly. Queued progress updates are cancelled before the time
        // label is set so an old tick does not overwrite it.
        if (activity.mediaPlayer != null && fromUser) {
            // Seek to the specified position
            activity.mediaPlayer.seekTo(progress);
            activity.handler.removeCallbacks(activity.progressUpdater);
            long minutes = TimeUnit.MILLISECONDS.toMinutes(activity.mediaPlayer.getCurrentPosition());
            // Shows the remainder seconds. For example, 61000 ms gives 1 minute and 61 - 60 = 1
            // second, shown as 01:01.
            long seconds = TimeUnit.MILLISECONDS.toSeconds(activity.mediaPlayer.getCurrentPosition())
                    - TimeUnit.MINUTES.toSeconds(minutes);
            activity.progressText.setText(String.format("%02d:%02d", minutes, seconds));
            activity.scheduleProgressUpdate();

        } else if (activity.mediaPlayer == null && fromUser) {
            //Create a new MediaPlayer with the selected recording
            try {
                // With no player, prepareAndSeek creates one at the dragged position. One that
                // cannot be prepared is dropped, so the restarted update loop stops at once.
                PlaybackActivity.prepareAndSeek(activity, progress);
            } catch (Exception e) {
                e.printStackTrace();
            }
            activity.scheduleProgressUpdate();
        }
    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
