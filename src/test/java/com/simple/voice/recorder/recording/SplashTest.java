/*
 * Tests the Splash screen under Robolectric: the first-launch buttons, the legal page dialogs, the
 * consent request and the hand-off to Record_Activity, with or without an interstitial ad. online
 * switches the active network, idle advances the paused main looper by a given time so timed steps
 * run, and assertOpensRecord reads the next started activity. FakeAd subclasses InterstitialAd to
 * record which activity it was shown on and to keep the FullScreenContentCallback, so a test can
 * fire dismissal or failure itself. Splash fields such as startButton, app and consentInfo are
 * read and set directly from this package.
 */
package com.simple.voice.recorder.recording;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.ump.ConsentInformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Splash: first-launch buttons, hand-off to Record_Activity, the legal links and the consent request. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void startStoresFlagAndHandsOffAfterAdWait() {
        online(true);
        Splash s = launch();
        assertEquals(View.VISIBLE, s.startButton.getVisibility());
        assertEquals(View.VISIBLE, s.termsView.getVisibility());
        assertEquals(View.VISIBLE, s.privacyView.getVisibility());
        s.startButton.performClick();
        assertButtonsGone(s);
        // The start click stores isfirst as false in the default preferences, which is why the
        // later launch in this test skips the buttons.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(s).getBoolean("isfirst", true));
        assertEquals(View.VISIBLE, s.progressBar.getVisibility());
        // Online, the hand-off comes 6000 ms after the click: nothing has started at 5900 ms, and
        // Record_Activity has started by 6000 ms.
        idle(5900);
        assertNull(shadowOf(s).getNextStartedActivity());
        idle(100);
        assertOpensRecord(s);

        // The second launch is offline and, with isfirst already false, hides the buttons at once
        // and hands off by itself 1500 ms after launch.
        online(false);
        Splash back = launch();
        assertButtonsGone(back);
        idle(1400);
        assertNull(shadowOf(back).getNextStartedActivity());
        idle(100);
        assertOpensRecord(back);
    }

    @Test
    public void linksOpenPageDialogOnlineAndToastOffline() {
        online(true);
        Splash s = launch();
        s.termsView.performClick();
        // Online, the terms link shows an AlertDialog whose visible text holds the title and whose
        // WebView loaded the terms URL.
        AlertDialog terms = assertPage("Terms and Conditions", "http://legal.example/moreapps/terms-and-conditions.html");
        Button close = terms.getButton(DialogInterface.BUTTON_NEUTRAL);
        assertEquals("Close", close.getText().toString());
        close.performClick();
        // AlertDialog buttons dismiss through a posted message, so the looper is run before
        // checking that the dialog closed.
        idle(0);
        assertFalse(terms.isShowing());
        s.privacyView.performClick();
        AlertDialog privacy = assertPage("Privacy Policy", "http://legal.example/moreapps/privacy-policy.html");

        // Offline, each link only toasts: two clicks give two toasts. The latest dialog is still
        // the privacy one, so neither click opened a page.
        online(false);
        s.termsView.performClick();
        s.privacyView.performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Please connect to internet", ShadowToast.getTextOfLatestToast());
        assertSame(privacy, ShadowDialog.getLatestDialog());
    }

    @Test
    public void consentIsRequestedOnEveryLaunchAndItsFailureLeavesStartupGoing() {
        // Offline, so the start click later hands off after the offline 1500 ms.
        online(false);
        Splash first = launch();
        ConsentInformation asked = first.consentInfo;
        assertNotNull(asked);
        idle(0); // delivers the stand-in's consent failure
        // After the consent request fails, no consent form is kept, and startup still runs to
        // Record_Activity.
        assertNull(first.consentForm);
        first.startButton.performClick();
        idle(1500);
        assertOpensRecord(first);
        Splash back = launch();
        assertNotNull(back.consentInfo);
        // A second launch gets a new ConsentInformation object, so consent is requested again
        // rather than reused from the first launch.
        assertNotSame(asked, back.consentInfo);
    }

    @Test
    public void readyAdShowsFirstAndWaitRechecksAdsAndNetwork() {
        online(true);
        Splash s = launch();
        idle(0); // the stand-in's failed load clears app.interstitialAd first
        FakeAd ready = new FakeAd();
        // A ready ad in app.interstitialAd is shown on the start click before any hand-off, and
        // Record_Activity starts only from the ad's dismissal callback.
        s.app.interstitialAd = ready;
        s.startButton.performClick();
        assertSame(s, ready.shownOn);
        assertNull(shadowOf(s).getNextStartedActivity());
        ready.callback.onAdDismissedFullScreenContent();
        assertOpensRecord(s);

        // Cleared before the next launch, so that launch takes the path without a ready ad.
        s.app.interstitialAd = null;
        Splash back = launch();
        FakeAd late = new FakeAd();
        // The preloaded ad is set after launch, so it only counts if Splash looks it up when the
        // 6000 ms online wait ends. It is shown then, and its failure-to-show callback hands off
        // just as dismissal does.
        back.app.preloadedInterstitialAd = late;
        idle(6000);
        assertSame(back, late.shownOn);
        assertNull(shadowOf(back).getNextStartedActivity());
        late.callback.onAdFailedToShowFullScreenContent(null);
        assertOpensRecord(back);

        back.app.preloadedInterstitialAd = null;
        Splash lost = launch();
        FakeAd unused = new FakeAd();
        lost.app.preloadedInterstitialAd = unused;
        // Going offline after launch but before the wait ends means the ad is never shown, yet
        // Record_Activity opens anyway. So the network is checked again when the wait ends.
        online(false);
        idle(6000);
        assertNull(unused.shownOn);
        assertOpensRecord(lost);
    }

    /**
     * Overrides only the two calls Splash makes on an ad. shownOn stays null until show is called,
     * which the last case of the ad test relies on.
     */
    static class FakeAd extends InterstitialAd {
        FullScreenContentCallback callback;
        Activity shownOn;

        @Override
        public void setFullScreenContentCallback(FullScreenContentCallback c) {
            callback = c;
        }

        @Override
        public void show(Activity activity) {
            shownOn = activity;
        }
    }

    private static Splash launch() {
        // setup() runs create, start and resume and makes the activity visible, so Splash's
        // launch-time work has been scheduled when this returns.
        return Robolectric.buildActivity(Splash.class).setup().get();
    }

    /**
     * A connected Wi-Fi NetworkInfo means online; a null active network means offline.
     */
    private static void online(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    private static void idle(long ms) {
        // Moves the paused main looper's clock forward by ms and runs each task that becomes due;
        // idle(0) runs only what is already posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void assertButtonsGone(Splash s) {
        assertEquals(View.GONE, s.startButton.getVisibility());
        assertEquals(View.GONE, s.termsView.getVisibility());
        assertEquals(View.GONE, s.privacyView.getVisibility());
    }

    private static void assertOpensRecord(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Record_Activity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Checks that the latest dialog is showing, that the text StartTest.describe collects from its
     * visible views contains the title, and that the first WebView in it last loaded the URL.
     */
    private static AlertDialog assertPage(String title, String url) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        StringBuilder screen = new StringBuilder();
        StartTest.describe(d.getWindow().getDecorView(), screen);
        assertTrue(screen.toString().contains(title));
        WebView wv = webView(d.getWindow().getDecorView());
        assertEquals(url, shadowOf(wv).getLastLoadedUrl());
        return d;
    }

    /**
     * Depth-first search that returns the first WebView found, or null. The instanceof check in
     * the loop condition lets views that are not ViewGroups fall through to null.
     */
    private static WebView webView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = webView(((ViewGroup) v).getChildAt(i));
            if (w != null) {
                return w;
            }
        }
        return null;
    }
}
