/*
 * Shows a rating prompt that counts how often it has been opened and, on a five-star rating, sends
 * the user to the app's store page. Each onCreate adds one to the "posi" preference, and a
 * five-star submit overwrites it with 50. A rating above 0 and up to 4.5 shows a toast and closes
 * the screen. Submitting with no rating shows a different toast and keeps the prompt open.
 */
package com.simple.voice.recorder.recording;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Toast;

public class RateActivity extends Activity {
    public RatingBar ratingBar;
    public ImageView rateButton;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    /**
     * Holds the count as read, before this opening's increment is written.
     */
    public int launchCount;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_rate);
        // Before Android 8.0 the screen is fixed to portrait.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Any failure while reading or writing the count is ignored, so the screen still opens.
        try {
            prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            launchCount = prefs.getInt("posi", 0);
            prefsEditor = prefs.edit();
            prefsEditor.putInt("posi", launchCount + 1);
            // commit writes to storage synchronously before the views are set up.
            prefsEditor.commit();
        } catch (Exception e) {
        }
        ratingBar = findViewById(R.id.ratingBar);
        rateButton = findViewById(R.id.rate_button);
        ImageView closeButton = findViewById(R.id.close_rate);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This static flag is cleared on every submit, including one with no rating.
                AppOpenManager.shouldShowOnStart = false;
                if (ratingBar.getRating() >= 5) {

                    prefsEditor = prefs.edit();
                    prefsEditor.putInt("posi", 50);
                    prefsEditor.commit();

                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // Without a browser, the store app's own link is tried.
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + getPackageName()));
                        startActivity(intent);
                    }
                } else if (ratingBar.getRating() <= 4.5 && ratingBar.getRating() > 0) {
                    Toast.makeText(RateActivity.this, RateActivity.this.getResources().getString(R.string.toast_rate_selected), Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(RateActivity.this, RateActivity.this.getResources().getString(R.string.toast_rate_select_rate), Toast.LENGTH_SHORT).show();
                    // Returning skips finish, so a zero rating leaves the prompt on screen.
                    return;
                }
                finish();
            }
        });
    }
}
