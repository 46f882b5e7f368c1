package app.recorder.ui;

import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.nativead.NativeAd;
import com.simple.voice.recorder.recording.PlaybackActivity;

/**
 * Keeps the loaded native ad on PlaybackActivity and sets the screen's video callback on it.
 */
public class PlaybackNativeAdListener implements NativeAd.OnNativeAdLoadedListener {
    public final PlaybackActivity activity;

    public PlaybackNativeAdListener(PlaybackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
        activity.nativeAd = nativeAd;
        VideoController videoController = nativeAd.getMediaContent().getVideoController();
        // The callback gets only the activity, and the ad is kept on the activity before the
        // callback is attached.
        videoController.setVideoLifecycleCallbacks(new PlaybackVideoCallback(activity));
    }
}
