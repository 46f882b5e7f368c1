/*
 * Pauses a native ad video as soon as it starts, using the video controller passed in. That
 * controller is the only state held, and the end event only defers to the base class.
 */
package app.recorder.ui;

import com.google.android.gms.ads.VideoController;
import com.simple.voice.recorder.recording.Record_Activity;

public class RecordVideoCallback extends VideoController.VideoLifecycleCallbacks {

    public final VideoController mVideoController;


    public RecordVideoCallback(Record_Activity activity, VideoController mVideoController) {
        this.mVideoController = mVideoController;

    }

    @Override
    public void onVideoStart() {
        super.onVideoStart();

        mVideoController.pause();
    }

    @Override
    public void onVideoEnd() {
        super.onVideoEnd();
    }
}
