/*
 * Lets the user scrub the trimmed-playback seek bar. A drag either seeks the activity's existing
 * player or, when no player exists yet, passes the target position to
 * TrimmedPlaybackActivity.seekAndPrepare. Both drag paths then restart the activity's periodic
 * progress updates.
 */
package app.recorder.ui;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.widget.SeekBar;

import com.simple.voice.recorder.recording.TrimmedPlaybackActivity;

import java.util.concurrent.TimeUnit;

public class TrimmedPlaybackSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    public final TrimmedPlaybackActivity activity;
    public TrimmedPlaybackSeekBarListener(TrimmedPlaybackActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressLint("DefaultLocale")
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        MediaPlayer mediaPlayer = activity.mediaPlayer;
        // Only user drags act; changes made by code return early, so a programmatic progress
        // update never triggers a seek.
        if (mediaPlayer != null && fromUser) {
            mediaPlayer.seekTo(progress);
            // Pending progress updates are cancelled before the label is set, and
            // scheduleProgressUpdate below posts them again.
            activity.handler.removeCallbacks(activity.progressUpdater);
            TimeUnit timeUnit = TimeUnit.MILLISECONDS;
            // progress is in milliseconds, as seekTo takes it; e.g. 65,000 ms shows 01:05.
            long minute = timeUnit.toMinutes(activity.mediaPlayer.getCurrentPosition());
            long second = timeUnit.toSeconds(activity.mediaPlayer.getCurrentPosition()) - TimeUnit.MINUTES.toSeconds(minute);
            String time = String.format("%02d:%02d", minute, second);
            activity.progressText.setText(time);
        } else if (mediaPlayer == null && fromUser) {
            try {
                TrimmedPlaybackActivity.seekAndPrepare(activity,progress);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            return;
        }
       activity. scheduleProgressUpdate();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

}
