/*
 * Ends playback through the playback activity when the media player reports that the track has
 * finished, so the activity's stop logic runs.
 */
package app.recorder.ui;

import android.media.MediaPlayer;

import com.simple.voice.recorder.recording.PlaybackActivity;

public class PlaybackCompletionListener
        implements MediaPlayer.OnCompletionListener {
    public final PlaybackActivity activity;

    public PlaybackCompletionListener(PlaybackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        activity.stopPlayback();
    }
}
