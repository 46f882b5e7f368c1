package app.trimmer.edit;

import android.os.Bundle;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.simple.voice.recorder.recording.trimmer.RingdroidEditActivity;

import util.EventBundles;

/**
 * Banner ad listener for the edit screen. Impression, click and load each log their own analytics
 * event with the same screen bundle. Failed loads log nothing.
 */
public class BannerAdListener extends AdListener {
    public final RingdroidEditActivity activity;

    public BannerAdListener(RingdroidEditActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        // Code to be executed when an ad request fails.
        super.onAdFailedToLoad(loadAdError);
    }

    @Override
    public void onAdImpression() {
        // Code to be executed when the ad is displayed.
        super.onAdImpression();
        // Screen name and class are both given as "Edit_Activity".
        Bundle params = EventBundles.create("Edit_Activity", "Edit_Activity");
        activity.analytics.logEvent("Edit_ban_imp", params);


    }


    @Override
    public void onAdClicked() {
        // Code to be executed when the user clicks on an ad.

        super.onAdClicked();

        Bundle params = EventBundles.create("Edit_Activity", "Edit_Activity");
        activity.analytics.logEvent("Edit_ban_click", params);


    }




    @Override
    public void onAdLoaded() {
        // Code to be executed when an ad finishes loading.
        super.onAdLoaded();

        Bundle params = EventBundles.create("Edit_Activity", "Edit_Activity");
        activity.analytics.logEvent("Edit_ban_load", params);


    }
}
