package app.recorder.ui;

import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.nativead.NativeAd;
import com.simple.voice.recorder.recording.PlayActivity;

/**
 * Keeps the loaded native ad on PlayActivity and sets the screen's video callback on it.
 */
public class PlayNativeAdListener implements NativeAd.OnNativeAdLoadedListener {
    public final PlayActivity activity;

    public PlayNativeAdListener(PlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
        activity.nativeAd = nativeAd;
        VideoController videoController = nativeAd.getMediaContent().getVideoController();
        // Unlike the record screen's listener, PlayVideoCallback receives only the activity, not
        // the VideoController.
        videoController.setVideoLifecycleCallbacks(new PlayVideoCallback(activity));
    }
}
