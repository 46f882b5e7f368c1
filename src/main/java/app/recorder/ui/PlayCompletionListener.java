/*
 * Ends playback through the play activity when the media player reports that the track has
 * finished, so the activity's stop logic runs.
 */
package app.recorder.ui;

import android.media.MediaPlayer;

import com.simple.voice.recorder.recording.PlayActivity;

public class PlayCompletionListener
        implements MediaPlayer.OnCompletionListener {
    public final PlayActivity activity;
    public PlayCompletionListener(PlayActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onCompletion(MediaPlayer mp) {
        activity.stopPlayback();
    }
}
