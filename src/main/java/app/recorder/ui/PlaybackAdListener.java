/*
 * Forwards the native ad lifecycle on the playback screen to the activity's analytics instance.
 * Each callback first runs the base AdListener behavior, then logs its own event.
 */
package app.recorder.ui;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.simple.voice.recorder.recording.PlaybackActivity;

import util.EventBundles;

public class PlaybackAdListener extends AdListener {
    public final PlaybackActivity activity;

    public PlaybackAdListener(PlaybackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();

        // Each event builds a fresh bundle with the same two screen-name values, so only the event
        // names, spelled as they stand here, tell load, impression and click apart.
        Bundle params = EventBundles.create("Playback_Activity","Playback_Activity");
        activity.analytics.logEvent("Playbac_nativ_load", params);

    }

    /**
     * A failed load logs no event.
     */
    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError adError) {

    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();
        Bundle params = EventBundles.create("Playback_Activity","Playback_Activity");
        activity.analytics.logEvent("Playbac_nativ_imp", params);


    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        Bundle params = EventBundles.create("Playback_Activity","Playback_Activity");
        activity.analytics.logEvent("Playbac_nativ_click", params);

    }
}
