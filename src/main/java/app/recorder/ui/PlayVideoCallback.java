/*
 * Video lifecycle callback for native ad video on the play screen; the end event runs only the
 * base implementation.
 */
package app.recorder.ui;

import com.google.android.gms.ads.VideoController;
import com.simple.voice.recorder.recording.PlayActivity;

public class PlayVideoCallback extends VideoController.VideoLifecycleCallbacks {


    public PlayVideoCallback(PlayActivity playActivity) {


    }


    @Override
    public void onVideoEnd() {
        super.onVideoEnd();

    }
}
