/*
 * Stops playback on the trimmed playback screen when the media player finishes the track, by
 * calling that activity's stopPlayback; the activity is the only state it holds.
 */
package app.recorder.ui;

import android.media.MediaPlayer;

import com.simple.voice.recorder.recording.TrimmedPlaybackActivity;

public class TrimmedPlaybackCompletionListener
        implements MediaPlayer.OnCompletionListener {
    public final TrimmedPlaybackActivity activity;
    public TrimmedPlaybackCompletionListener(TrimmedPlaybackActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onCompletion(MediaPlayer mp) {
        activity.stopPlayback();
    }
}
