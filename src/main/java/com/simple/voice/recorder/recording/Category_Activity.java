/*
 * Lists saved recordings in tabs and manages banner and interstitial ads for that screen. onCreate
 * makes sure the recordings and trimmer folders exist, loads a collapsible banner only if either
 * folder holds files, and finally stores the activity in the static appContext. The static
 * loadInterstitialAd reads appContext, so it depends on onCreate having run first; it falls back
 * to a backup ad unit once if the first load fails. onResume rebuilds the ViewPager tabs each time
 * the screen comes back.
 */
package com.simple.voice.recorder.recording;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import util.EventBundles;
import base.BaseActivity;

import java.io.File;

import app.recorder.ui.CategoryInterstitialCallback;
import app.recorder.ui.RecordingRenameDialog;
import app.recorder.ui.RecordingsPagerAdapter;

public class Category_Activity extends BaseActivity {

    /**
     * recordingsDir holds recordings and trimmerDir holds trimmed files; onCreate creates both if
     * they are absent.
     */
    public File recordingsDir, trimmerDir;
    public File[] recordings;
    /**
     * Static, so a loaded interstitial is shared across instances of this activity and with other
     * classes.
     */
    public static InterstitialAd interstitialAd, fallbackInterstitialAd;
    /**
     * Holds the most recently created instance of this activity; it is assigned as the last step
     * of onCreate.
     */
    public static Context appContext;
    public FrameLayout adContainer;
    public AdView adView;
    public FirebaseAnalytics analytics;

    public final void loadCollapsibleBanner() {
        adContainer = findViewById(R.id.ad_view_container);
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.admob_collasible_banner));
        // Clearing the container first means a repeat call leaves only the new banner in it.
        adContainer.removeAllViews();
        adView.setDescendantFocusability(FrameLayout.FOCUS_BLOCK_DESCENDANTS);
        adContainer.addView(adView);

        Bundle extras = new Bundle();
        // The collapsible extra set to bottom asks AdMob for a collapsible banner anchored at the
        // bottom edge.
        extras.putString("collapsible", "bottom");

        AdRequest adRequest =
                new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Adaptive banner sizes take the width in dp. Example: 1080 pixels at density 2.625 gives
        // 411 dp, the cast dropping any fraction.
        int adWidth = (int) (widthPixels / density);

        // Get Ad Size
        AdSize adSize = AdSize
                .getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);

        adView.setAdSize(adSize);

        adView.loadAd(adRequest);
        // The click, impression and load callbacks each log a separate Firebase event, all with
        // the same screen bundle.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                Bundle bundle = EventBundles.create("category_Activity", "category_Activity");
                analytics.logEvent("list_cban_click", bundle);
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                Bundle bundle = EventBundles.create("category_Activity", "category_Activity");
                analytics.logEvent("list_cban_imp", bundle);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Bundle bundle = EventBundles.create("category_Activity", "category_Activity");
                analytics.logEvent("list_cban_load", bundle);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
            }
        });
    }

    @Override
    public void onBackPressed() {
        Dialog dialog = new RecordingRenameDialog(appContext);
        if (dialog.isShowing()) {
            dialog.dismiss();
        } else {
            // Back navigation, together with any interstitial it involves, is handed to
            // InterstitialHelper.
            InterstitialHelper.handleBack(this);
        }

    }

    /**
     * Reads the static appContext, so it may only be called after an instance of this activity has
     * finished onCreate.
     */
    public static void loadInterstitialAd() {

        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(appContext, appContext.getResources().getString(R.string.admob_full), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitial) {
                        // The loaded ad is kept in the static field until some other code shows or
                        // replaces it.
                        interstitialAd = interstitial;

                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // On failure the backup unit is tried once, and its result goes to
                        // CategoryInterstitialCallback.
                        Log.i("ContentValues", loadAdError.getMessage());
                        // Cleared so a stale ad is not left in place while the backup unit loads.
                        interstitialAd = null;
                        AdRequest adRequest = new AdRequest.Builder().build();

                        InterstitialAd.load(appContext, appContext.getResources().getString(R.string.admob_full_backup), adRequest,
                                new CategoryInterstitialCallback());
                    }
                });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_recordings);
        analytics = FirebaseAnalytics.getInstance(this);
        //noinspection deprecation
        recordingsDir = new File((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? getExternalFilesDir(null) : Environment.getExternalStorageDirectory()) + "/Audio_recordings/");
        // mkdir creates only the last folder of the path, so its parent must already exist.
        if (!recordingsDir.exists())
            recordingsDir.mkdir();

        //noinspection deprecation
        trimmerDir = new File(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? getExternalFilesDir(null) + "/AppTech_Trimmer/" : Environment.getExternalStorageDirectory() + "/AppTech_Trimmer/");
        if (!trimmerDir.exists())
            trimmerDir.mkdir();

        // listFiles returns null when the path is not a readable directory, which is why both
        // counts below test for null.
        recordings = recordingsDir.listFiles();
        File[] trimmerFiles = trimmerDir.listFiles();
        int recordingCount = recordings != null ? recordings.length : 0;
        int trimmedCount = trimmerFiles != null ? trimmerFiles.length : 0;
        // Example: no recordings but 3 trimmed files still loads the banner; only both folders
        // empty skips it.
        if (recordingCount != 0 || trimmedCount != 0) {
            loadCollapsibleBanner();
        }
        appContext = Category_Activity.this;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The adapter and tab wiring are rebuilt on every resume, not just once in onCreate.
        RecordingsPagerAdapter adapterViewPager = new RecordingsPagerAdapter(Category_Activity.this, getSupportFragmentManager());
        ViewPager vpPager = findViewById(R.id.viewpager);
        vpPager.setAdapter(adapterViewPager);

        TabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(vpPager);

    }

}
