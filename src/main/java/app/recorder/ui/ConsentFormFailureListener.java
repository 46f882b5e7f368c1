/*
 * Listener for a consent form that fails to load; it keeps nothing from the given Splash and
 * ignores each failure, so nothing is retried here.
 */
package app.recorder.ui;

import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.simple.voice.recorder.recording.Splash;

public class ConsentFormFailureListener implements UserMessagingPlatform.OnConsentFormLoadFailureListener {

    public ConsentFormFailureListener(Splash splash) {
    }


    @Override
    public void onConsentFormLoadFailure(FormError formError) {
    }
}
