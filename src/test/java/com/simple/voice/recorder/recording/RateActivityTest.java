/*
 * Tests RateActivity's rating screen against the default shared preferences, whose int key posi it
 * changes. Each test builds the screen, sets the rating bar and presses the rate button, then
 * reads the started Intent, the latest toast and whether the screen is finishing. These checks
 * cover the store links for five stars, the thank-you or please-rate toasts for other ratings, and
 * how posi changes.
 */
package com.simple.voice.recorder.recording;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.RatingBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** RateActivity, and its rating bands. */
@RunWith(RobolectricTestRunner.class)
public class RateActivityTest {
    /**
     * This is the store that RateActivity writes posi to; each test starts with empty preferences.
     */
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    static RateActivity rate(float stars) {
        // Every call builds a new screen, so every call counts as one more opening in posi.
        RateActivity a = Robolectric.buildActivity(RateActivity.class).setup().get();
        ((RatingBar) a.findViewById(R.id.ratingBar)).setRating(stars);
        a.findViewById(R.id.rate_button).performClick();
        return a;
    }

    @Test
    public void fiveStarsOpenTheStoreCloseFinishesAndEachOpeningCounts() {
        RateActivity first = Robolectric.buildActivity(RateActivity.class).setup().get();
        assertEquals(1, prefs.getInt("posi", 0));
        first.findViewById(R.id.close_rate).performClick();
        assertTrue(first.isFinishing());

        RateActivity a = rate(5);
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.simple.voice.recorder.recording", store.getDataString());
        // After five stars, posi holds 50 rather than an opening count.
        assertEquals(50, prefs.getInt("posi", 0));
        assertTrue(a.isFinishing());

        // Robolectric now starts only Intents that resolve to a known activity, so registering a
        // store app for the market URI is what makes that link resolvable.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.simple.voice.recorder.recording"));
        ResolveInfo storeApp = new ResolveInfo();
        storeApp.activityInfo = new ActivityInfo();
        storeApp.activityInfo.packageName = "store.app";
        storeApp.activityInfo.name = "store.app.Details";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(market, storeApp);
        // Once the market URI resolves, five stars opens that URI instead of the web page.
        assertEquals(market.getData(), shadowOf(rate(5)).getNextStartedActivity().getData());
    }

    @Test
    public void belowFiveStarsThanksAndNoStarsAsksForARate() {
        // Both 0.5 and 4.5 count as below five: they thank the user, finish the screen and start
        // nothing.
        for (float stars : new float[] {0.5f, 4.5f}) {
            ShadowToast.reset();
            RateActivity a = rate(stars);
            assertEquals("Thank you for rating", ShadowToast.getTextOfLatestToast());
            assertTrue(a.isFinishing());
            assertEquals(null, shadowOf(a).getNextStartedActivity());
        }
        RateActivity none = rate(0);
        assertEquals("Please select a rate", ShadowToast.getTextOfLatestToast());
        assertFalse(none.isFinishing());
        // Three screens were opened in this test (0.5, 4.5 and 0 stars) and none had five stars,
        // so posi equals the number of openings.
        assertEquals(3, prefs.getInt("posi", 0));
    }
}
