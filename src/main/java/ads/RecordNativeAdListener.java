/*
 * Receives each native ad loaded for Record_Activity and stores it on that screen's nativeAd
 * field. It then attaches a RecordVideoCallback to the ad's video controller.
 */
package ads;

import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.nativead.NativeAd;
import com.simple.voice.recorder.recording.Record_Activity;

import app.recorder.ui.RecordVideoCallback;

/**
 * Keeps the loaded native ad on Record_Activity and sets the screen's video callback on it.
 */
public class RecordNativeAdListener implements NativeAd.OnNativeAdLoadedListener {
    public final Record_Activity activity;

    public RecordNativeAdListener(Record_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
        activity.nativeAd = nativeAd;
        VideoController videoController = nativeAd.getMediaContent().getVideoController();
        // Unlike the Play and Playback listeners, this callback is given the controller as well as
        // the screen.
        videoController.setVideoLifecycleCallbacks(new RecordVideoCallback(activity, videoController));
    }
}
