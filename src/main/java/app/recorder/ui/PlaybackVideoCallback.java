/*
 * Video lifecycle callback for native ad video on the playback screen; the end event runs only the
 * base implementation.
 */
package app.recorder.ui;

import com.google.android.gms.ads.VideoController;
import com.simple.voice.recorder.recording.PlaybackActivity;

public class PlaybackVideoCallback  extends VideoController.VideoLifecycleCallbacks {


    public PlaybackVideoCallback(PlaybackActivity playbackActivity) {
    }

    @Override
    public void onVideoEnd() {
        super.onVideoEnd();
    }
}
