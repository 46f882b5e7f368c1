package util;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Builds the analytics bundle that the screens log with their events.
 */
public class EventBundles {

    /**
     * Both values are stored under the analytics screen keys. A null argument is stored as null.
     */
    public static Bundle create(String screenName, String screenClass) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, screenClass);
        return bundle;
    }
}
