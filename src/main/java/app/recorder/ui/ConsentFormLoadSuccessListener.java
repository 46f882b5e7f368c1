/*
 * Runs once the consent form has loaded. It keeps the form on the Splash screen and shows it
 * straight away over that screen.
 */
package app.recorder.ui;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.simple.voice.recorder.recording.Splash;

/**
 * Keeps the loaded consent form on the splash screen and shows it there.
 */
public class ConsentFormLoadSuccessListener implements UserMessagingPlatform.OnConsentFormLoadSuccessListener {
    public final Splash splash;

    public ConsentFormLoadSuccessListener(Splash splash) {
        this.splash = splash;
    }

    @Override
    public void onConsentFormLoadSuccess(ConsentForm consentForm) {
        splash.consentForm = consentForm;
        consentForm.show(splash, new ConsentForm.OnConsentFormDismissedListener() {
            // Dismissal is ignored, with or without a FormError, so Splash is not told from here
            // that the form closed.
            @Override
            public void onConsentFormDismissed(FormError formError) {
            }
        });
    }
}
