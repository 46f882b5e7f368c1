/*
 * Forwards the native ad lifecycle on the play screen to the activity's analytics instance. Each
 * callback first runs the base AdListener behavior, then logs its own event.
 */
package app.recorder.ui;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.simple.voice.recorder.recording.PlayActivity;

import util.EventBundles;

public class PlayAdListener extends AdListener {
    public final PlayActivity activity;

    public PlayAdListener(PlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();

        // Each event builds a fresh bundle with the same two screen-name values, so only the event
        // name tells load, impression and click apart.
        Bundle params = EventBundles.create("play_Activity","play_Activity");
        activity.analytics.logEvent("play_nativ_load", params);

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
        Bundle params = EventBundles.create("play_Activity","play_Activity");
        activity.analytics.logEvent("play_nativ_imp", params);


    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        Bundle params = EventBundles.create("play_Activity","play_Activity");
        activity.analytics.logEvent("play_nativ_click", params);

    }
}
