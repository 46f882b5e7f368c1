/*
 * Full-screen callback for an app-open ad. Showing the ad sets the static
 * AppOpenManager.isShowingAd flag. Dismissing it clears the manager's held ad and that flag, then
 * asks the manager to load a replacement.
 */
package app.recorder.ui;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.simple.voice.recorder.recording.AppOpenManager;

public class AppOpenAdCallback extends FullScreenContentCallback {
    public final AppOpenManager appOpenManager;

    public AppOpenAdCallback(AppOpenManager appOpenManager) {
        this.appOpenManager = appOpenManager;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        appOpenManager.appOpenAd = null;
        AppOpenManager.isShowingAd = false;
        // load the next ad
        appOpenManager.loadAd();

    }

    /**
     * A failed show leaves the held ad and the showing flag as they were.
     */
    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    @Override
    public void onAdShowedFullScreenContent() {
        AppOpenManager.isShowingAd = true;
    }
}
