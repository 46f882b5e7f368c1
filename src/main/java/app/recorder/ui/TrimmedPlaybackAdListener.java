/*
 * Logs analytics events for the playback screen's banner ad. Loads, impressions and clicks each
 * send their own event name with the same screen bundle, while load failures are only passed on to
 * the base listener.
 */
package app.recorder.ui;

import android.os.Bundle;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.simple.voice.recorder.recording.TrimmedPlaybackActivity;

import util.EventBundles;

public class TrimmedPlaybackAdListener extends AdListener {
    /**
     * The activity's analytics field must be set before the banner starts reporting events,
     * because each logging callback reads it directly.
     */
    public final TrimmedPlaybackActivity activity;

    public TrimmedPlaybackAdListener(TrimmedPlaybackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        // Failures are not logged, so only successful loads appear in analytics.
        super.onAdFailedToLoad(adError);
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        Bundle bundle = EventBundles.create("TrimmedPlay_Activity", "TrimmedPlay_Activity");
        activity.analytics.logEvent("trimPlay_ban_click", bundle);
    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();
        Bundle bundle = EventBundles.create("TrimmedPlay_Activity", "TrimmedPlay_Activity");
        activity.analytics.logEvent("trimPlay_ban_imp", bundle);

    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        Bundle bundle = EventBundles.create("TrimmedPlay_Activity", "TrimmedPlay_Activity");
        activity.analytics.logEvent("trimPlay_ban_load", bundle);

    }
}
