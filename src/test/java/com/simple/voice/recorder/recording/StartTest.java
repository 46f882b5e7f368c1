/*
 * Starts the application as Android would and prints what the Splash screen shows. The
 * lifecycle-process provider is set up first. The test then checks that SampleApplication gave
 * OneSignal its context and app id, builds Splash, drains the main looper and collects visible
 * text with describe, which SplashTest also uses to read dialogs.
 */
package com.simple.voice.recorder.recording;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.onesignal.OneSignal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Starts the app as Android does and prints what its first screen shows (the README's start command). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void appStartsAndOpensSplash() {
        // Creates the lifecycle-process content provider under this app's authority, as Android
        // does at process start.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.simple.voice.recorder.recording.lifecycle-process");
        SampleApplication app = (SampleApplication) RuntimeEnvironment.getApplication();
        assertSame(app, OneSignal.context);
        assertEquals("YOUR_ONESIGNAL_APP_ID", OneSignal.appId);

        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        ShadowLooper.idleMainLooper();
        StringBuilder screen = new StringBuilder();
        describe(splash.getWindow().getDecorView(), screen);
        System.out.println("Splash shows:\n" + screen);
        assertTrue(screen.toString().contains("[Start]"));
        assertTrue(screen.toString().contains("Terms and Conditions"));
        assertTrue(screen.toString().contains("Privacy Policy"));
    }

    /**
     * Walks the view tree depth-first, skipping invisible views together with all their children.
     * Any TextView, buttons included, is printed as text; other views print their content
     * description in brackets. So "[Start]" means the start control is not a TextView but has the
     * content description Start.
     */
    static void describe(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append("  text: ").append(((TextView) view).getText()).append('\n');
        } else if (view.getContentDescription() != null) {
            out.append("  button: [").append(view.getContentDescription()).append("]\n");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
