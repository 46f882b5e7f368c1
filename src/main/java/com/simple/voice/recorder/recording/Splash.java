/*
 * Runs the launch screen: it starts ad SDK setup, begins loading an interstitial into the
 * application object, asks for a consent status update, and then hands the user to the recording
 * screen. On first launch the user must tap the start animation, which stores a flag so that later
 * launches go straight to the hand-off; the terms and privacy links open a page in a dialog, but
 * only when online. proceedToRecord picks the route, showing whichever interstitial the
 * application holds and starting the recording screen once the ad closes or fails, or waiting on
 * the shared handler first. onDestroy clears that handler so no delayed start fires after the
 * screen is gone.
 */
package com.simple.voice.recorder.recording;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import java.util.Map;

import app.recorder.ui.ConsentFormFailureListener;
import app.recorder.ui.ConsentFormLoadSuccessListener;
import app.recorder.ui.SplashInterstitialCallback;
import app.recorder.ui.NetworkChecker;

public class Splash extends Activity {

    public TextView termsView, privacyView;
    public LottieAnimationView startButton;
    /**
     * Holds the "isfirst" flag, which onCreate reads and the start button writes.
     */
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    /**
     * Assigned in onCreate before the update request, and read again inside that request's success
     * callback.
     */
    public ConsentInformation consentInfo;
    public ConsentForm consentForm;
    public ProgressBar progressBar;
    /**
     * Application instance whose interstitialAd and preloadedInterstitialAd fields proceedToRecord
     * checks; the load call below also hands it to SplashInterstitialCallback.
     */
    public SampleApplication app;
    /** Holds the delayed hand-off, which ends with this screen. */
    public final Handler handler = new Handler();

    @Override
    @SuppressLint("MissingPermission")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        // The completion callback only logs each adapter's description and latency, and nothing
        // here waits for it, so the ad load below starts straight away.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                for (String adapterClass : statusMap.keySet()) {
                    AdapterStatus status = statusMap.get(adapterClass);
                    Log.d(
                            "MyApp",
                            String.format(
                                    "Adapter name: %s, Description: %s, Latency: %d",
                                    adapterClass, status.getDescription(), status.getLatency()));

                }
            }
        });
        startButton = findViewById(R.id.letsgo);
        termsView = findViewById(R.id.terms_and_conditions);
        privacyView = findViewById(R.id.privacy);
        progressBar = findViewById(R.id.progressBar_cyclic);

        app = (SampleApplication)getApplication();
        AdRequest adRequest = new AdRequest.Builder().build();
        // The load is asynchronous and its result goes to SplashInterstitialCallback, so
        // proceedToRecord may run before any ad is ready, which is why it has fallback paths.
        InterstitialAd.load(app,
                app.getResources().getString(R.string.admob_fullscreen_splash_application), adRequest,
                new SplashInterstitialCallback(app));

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults to true, so a fresh install shows the start, terms and privacy controls.
        boolean isFirst = prefs.getBoolean("isfirst", true);
        // Returning users skip the controls and go on at once; the listeners below are still
        // attached, but their views are hidden.
        if (!isFirst) {
            startButton.setVisibility(View.GONE);
            termsView.setVisibility(View.GONE);
            privacyView.setVisibility(View.GONE);

            proceedToRecord();

        }
        startButton.setOnClickListener((v) -> {
            startButton.setVisibility(View.GONE);
            termsView.setVisibility(View.GONE);
            privacyView.setVisibility(View.GONE);

            // commit writes synchronously, so the flag is stored before the hand-off starts and
            // the next launch skips this step.
            prefsEditor = prefs.edit();
            prefsEditor.putBoolean("isfirst", false);
            prefsEditor.commit();

            proceedToRecord();
        });
        termsView.setOnClickListener((v) -> {

            // The page loads from the network, so connectivity is checked first and offline users
            // get a toast instead of an empty dialog.
            try {
                //Detect if there is internet connection or not
                if (NetworkChecker.isOnline(getApplicationContext())) {
                    String url = "http://legal.example/moreapps/terms-and-conditions.html";
                    String title = "Terms and Conditions";
                    openPage(url, title);

                } else {
                    Toast.makeText(this, "Please connect to internet", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        privacyView.setOnClickListener((v) -> {

            try {
                //Detect if there is internet connection or not
                if (NetworkChecker.isOnline(getApplicationContext())) {
                    String url = "http://legal.example/moreapps/privacy-policy.html";
                    String title = "Privacy Policy";
                    openPage(url, title);
                } else {
                    Toast.makeText(this, "Please connect to internet", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // Marks the user as not under the age of consent for the update request.
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();
        consentInfo = UserMessagingPlatform.getConsentInformation(this);
        consentInfo.requestConsentInfoUpdate(
                this,
                params,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        // A form is loaded only when the update reports one; both listeners
                        // receive this activity.
                        if (consentInfo.isConsentFormAvailable()) {
                            UserMessagingPlatform.loadConsentForm(
                                    Splash.this,
                                    new ConsentFormLoadSuccessListener(Splash.this),
                                    new ConsentFormFailureListener(Splash.this));
                        }
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {
                    }
                });
    }

    /**
     * Builds a dialog titled with title whose body is a WebView loading url, with a Close button
     * that only dismisses it; the WebView uses the application context rather than this activity.
     */
    public void openPage(String url, String title) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(Splash.this);
        alertDialog.setTitle(title);
        final WebView wv = new WebView(getApplicationContext());
        try {

            wv.loadUrl(url);
        } catch (Exception e) {
            // Exceptions are printed only when their message contains "webview"; any other failure
            // is dropped silently.
            assert e.getMessage() != null;
            if (e.getMessage().contains("webview")) {
                e.printStackTrace();
            }
        }
        // Reloads each followed link in the same view and returns true, so navigation stays inside
        // the dialog instead of going to another app.
        wv.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {

                    view.loadUrl(url);
                } catch (Exception e) {
                    assert e.getMessage() != null;
                    if (e.getMessage().contains("webview")) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
        });

        try {

            alertDialog.setView(wv);
        } catch (Exception e) {
            assert e.getMessage() != null;
            if (e.getMessage().contains("webview")) {
                e.printStackTrace();
            }
        }
        alertDialog.setNeutralButton("Close", (dialog, which) -> dialog.dismiss());

        alertDialog.show();
    }

    /**
     * Online, it prefers interstitialAd, then preloadedInterstitialAd, and if neither exists it
     * waits 6000 ms and checks again; offline, it waits 1500 ms and opens the recording screen
     * without an ad. For example, an ad arriving 3 s after this call is picked up by the delayed
     * check.
     */
    public void proceedToRecord() {
        if (NetworkChecker.isOnline(getApplicationContext())) {

            if (app.interstitialAd != null) {
                // Both the dismissed and failed-to-show callbacks start Record_Activity, so the
                // user moves on whether or not the ad appears; this activity is not finished here.
                app.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {

                        super.onAdDismissedFullScreenContent();
                        Intent intent = new Intent(Splash.this, Record_Activity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        Intent intent = new Intent(Splash.this, Record_Activity.class);
                        startActivity(intent);

                    }
                });
                app.interstitialAd.show(this);
            } else if (app.preloadedInterstitialAd != null) {
                // Same hand-off as above, used only when the first ad slot is empty.
                app.preloadedInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {

                        super.onAdDismissedFullScreenContent();
                        Intent intent = new Intent(Splash.this, Record_Activity.class);
                        startActivity(intent);

                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Intent intent = new Intent(Splash.this, Record_Activity.class);
                        startActivity(intent);
                    }
                });
                app.preloadedInterstitialAd.show(this);
            } else {
                // No ad is ready yet, so a spinner stays up while the load gets more time.
                progressBar.setVisibility(View.VISIBLE);

                final Runnable r = () -> {

                    try {

                        progressBar.setVisibility(View.GONE);
                        // Connectivity is checked again because it may have dropped during the
                        // wait.
                        if (NetworkChecker.isOnline(getApplicationContext())) {
                            if (app.interstitialAd != null) {
                                app.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {

                                        super.onAdDismissedFullScreenContent();
                                        Intent intent = new Intent(Splash.this, Record_Activity.class);
                                        startActivity(intent);

                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        super.onAdFailedToShowFullScreenContent(adError);
                                        Intent intent = new Intent(Splash.this, Record_Activity.class);
                                        startActivity(intent);
                                    }
                                });

                                // Here this is the activity the lambda belongs to, so the ad is
                                // shown over the splash screen.
                                app.interstitialAd.show(this);
                            } else if (app.preloadedInterstitialAd != null) {
                                app.preloadedInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {

                                        super.onAdDismissedFullScreenContent();
                                        Intent intent = new Intent(Splash.this, Record_Activity.class);
                                        startActivity(intent);

                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        Intent intent = new Intent(Splash.this, Record_Activity.class);
                                        startActivity(intent);
                                    }
                                });
                                app.preloadedInterstitialAd.show(this);
                            } else {
                                Intent intent = new Intent(Splash.this, Record_Activity.class);
                                startActivity(intent);
                            }
                        } else {
                            Intent intent = new Intent(Splash.this, Record_Activity.class);
                            startActivity(intent);

                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                };
                // Posted on the shared handler so that onDestroy can cancel it.
                handler.postDelayed(r, 6000);

            }
        } else {
            // Offline path: a short spinner pause, then straight to recording with no ad attempt.
            progressBar.setVisibility(View.VISIBLE);
            final Runnable r = () -> {
                try {
                    progressBar.setVisibility(View.GONE);
                    Intent intent = new Intent(Splash.this, Record_Activity.class);
                    startActivity(intent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            };
            handler.postDelayed(r, 1500);

        }
    }

    @Override
    public void onDestroy() {
        // A null token removes every pending callback and message, so a delayed step cannot start
        // Record_Activity after this activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
