package app.recorder.ui;

import android.annotation.SuppressLint;
import android.widget.SeekBar;

import com.simple.voice.recorder.recording.PlayActivity;

import java.util.concurrent.TimeUnit;

/**
 * Seek bar handler for PlayActivity. Only user drags act; programmatic progress updates are
 * ignored.
 */
public class PlaySeekBarListener
        implements SeekBar.OnSeekBarChangeListener {
    public final PlayActivity activity;

    public PlaySeekBarListener(PlayActivity activity) {
        this.activity = activity;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // While a player exists, the drag seeks it. Pending progress updates are removed first so
        // a stale tick cannot overwrite the new time, then updates are rescheduled.
        if (activity.mediaPlayer != null && fromUser) {
            // Seek to the specified position
            activity.mediaPlayer.seekTo(progress);
            activity.handler.removeCallbacks(activity.progressUpdater);
            long minutes = TimeUnit.MILLISECONDS.toMinutes(activity.mediaPlayer.getCurrentPosition());
            // Seconds are the remainder after whole minutes. For example, 125000 ms gives 2
            // minutes and 125 - 120 = 5 seconds, shown as 02:05.
            long seconds = TimeUnit.MILLISECONDS.toSeconds(activity.mediaPlayer.getCurrentPosition())
                    - TimeUnit.MINUTES.toSeconds(minutes);
            activity.progressText.setText(String.format("%02d:%02d", minutes, seconds));
            activity.scheduleProgressUpdate();
        } else if (activity.mediaPlayer == null && fromUser) {
            //Create a new MediaPlayer with the selected audio
            try {
                // With no player yet, a drag prepares one at the chosen position. A player that
                // cannot be prepared is dropped, so the scheduled update finds none and stops.
                PlayActivity.preparePlayerAt(activity, progress);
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
