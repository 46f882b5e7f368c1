/*
 * Reads the whole file on the UI thread into an AudioFileEditor, then keeps two marker pixel
 * positions in fields. The touch listener moves the markers, and drawWaveform turns them into
 * frames through TimeConverter to colour the bars and set the time labels. The banner ad is set up
 * before the file is read, so it loads even when reading fails. The Save dialog prefills the name
 * from MediaTitleReader and passes this activity, the name field and the dialog to
 * SaveClickListener.
 */
package com.simple.voice.recorder.recording.trimmer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.simple.voice.recorder.recording.R;

import app.trimmer.edit.BannerAdListener;
import app.trimmer.edit.DialogCloseListener;
import app.trimmer.edit.MediaTitleReader;
import app.trimmer.edit.SaveAudioThread;
import app.trimmer.edit.SaveClickListener;
import audio.AudioFileEditor;
import base.BaseActivity;

/**
 * Trimmer screen for the file named by the "was_get_content_intent" extra. The waveform, one level
 * per frame, spans the screen width; startMarker and endMarker are pixel positions on it, and a
 * touch moves the nearer marker. Save asks for a name and hands over to SaveClickListener.
 */
public class RingdroidEditActivity extends BaseActivity {

    /** Height of the drawn waveform bitmap in pixels. */
    public static final int WAVEFORM_HEIGHT = 200;

    public InterstitialAd interstitialFullAd, interstitialBackupAd;
    public String outputFileName;
    public FirebaseAnalytics analytics;
    public Handler uiHandler;
    public ProgressDialog progressDialog;
    public AudioFileEditor audioEditor;
    public SaveAudioThread saveThread;
    public TimeConverter timeConverter;
    /**
     * startMarker <= endMarker always holds: it starts as 0 and width, and each branch of the
     * touch rule keeps it.
     */
    public int startMarker, endMarker;
    public int width;
    public String path;
    public AdView adView;
    public ImageView waveformView;
    public TextView startTimeView, endTimeView;

    /**
     * Converts between waveform pixels, seconds and frames of the loaded file.
     */
    public class TimeConverter {
        public double pixelsToSeconds(int pixels) {
            // Pixels become a fraction of width, then frames, then seconds. Example: width 1080,
            // 430 frames, 1024 samples, 44100 Hz gives pixel 1080 as 430*1024/44100 ≈ 9.98 s and
            // pixel 540 as ≈ 4.99 s. The cast makes the arithmetic double, so nothing overflows as
            // int.
            return (double) pixels * audioEditor.numFrames / width * audioEditor.samplesPerFrame / audioEditor.sampleRate;
        }

        /** Rounded to the nearest frame, so the end of the waveform gives numFrames. */
        public int secondsToFrames(double seconds) {
            // Example: 9.9846 s * 44100 / 1024 ≈ 430.0, plus 0.5 truncates to 430. Without the
            // rounding, a value just under 430 would drop to 429.
            return (int) (seconds * audioEditor.sampleRate / audioEditor.samplesPerFrame + 0.5);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ringdroid_edit);
        analytics = FirebaseAnalytics.getInstance(this);
        uiHandler = new Handler();

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        FrameLayout adContainer = findViewById(R.id.ad_view_container);
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.admob_adaptive_banner));
        adContainer.removeAllViews();
        adView.setDescendantFocusability(FrameLayout.FOCUS_BLOCK_DESCENDANTS);
        adContainer.addView(adView);
        adView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (metrics.widthPixels / metrics.density)));
        adView.setAdListener(new BannerAdListener(this));
        adView.loadAd(new AdRequest.Builder().build());

        path = getIntent().getStringExtra("was_get_content_intent");
        waveformView = findViewById(R.id.waveform);
        startTimeView = findViewById(R.id.start_time);
        endTimeView = findViewById(R.id.end_time);
        try {
            // The listener always returns true, so reading never stops early and the whole file is
            // scanned before anything is drawn.
            audioEditor = new AudioFileEditor(path, frac -> true);
        } catch (Exception e) {
            // The screen stays without a waveform and its Save does nothing.
            showError(e, getText(R.string.trimmer_read_error));
            return;
        }
        timeConverter = new TimeConverter();
        width = metrics.widthPixels;
        startMarker = 0;
        // The selection starts as the whole file.
        endMarker = width;
        drawWaveform();

        waveformView.setOnTouchListener((v, event) -> {
            // Clamping to 0..width keeps a marker on the bitmap when the finger leaves the view.
            int x = Math.max(0, Math.min(width, (int) event.getX()));
            // The nearer marker moves, and ties go to the end marker. With start 100 and end 500:
            // x 250 moves start, x 300 (200 from each) moves end, and x 600 moves end.
            if (x < startMarker || (x <= endMarker && x - startMarker < endMarker - x)) {
                startMarker = x;
            } else {
                endMarker = x;
            }
            drawWaveform();
            return true;
        });

        findViewById(R.id.save).setOnClickListener(v -> {
            Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.trimmer_name_dialog);
            EditText nameInput = dialog.findViewById(R.id.filename);
            nameInput.setText(new MediaTitleReader(this, path).mTitle);
            dialog.findViewById(R.id.save).setOnClickListener(new SaveClickListener(this, nameInput, dialog));
            dialog.findViewById(R.id.cancel).setOnClickListener(new DialogCloseListener(this, dialog));
            dialog.show();
        });
    }

    /**
     * Draws each frame's level as a bar (selected frames blue, others grey) with the markers as
     * red lines, and shows the marker times.
     */
    public final void drawWaveform() {
        Bitmap bitmap = Bitmap.createBitmap(width, WAVEFORM_HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        // Starting at 1 avoids dividing by zero when every level is 0.
        int max = 1;
        for (int level : audioEditor.frameLevels) {
            max = Math.max(max, level);
        }
        int n = audioEditor.numFrames;
        // The markers are mapped to frame indices, and bar i is blue when startFrame <= i <
        // endFrame.
        int startFrame = timeConverter.secondsToFrames(timeConverter.pixelsToSeconds(startMarker));
        int endFrame = timeConverter.secondsToFrames(timeConverter.pixelsToSeconds(endMarker));
        for (int i = 0; i < n; i++) {
            // This is the half-height, so a level equal to max fills all 200 pixels around the
            // centre line.
            float h = (float) audioEditor.frameLevels[i] * WAVEFORM_HEIGHT / max / 2;
            paint.setColor(i >= startFrame && i < endFrame ? Color.BLUE : Color.GRAY);
            // Float bounds let bars share edges without gaps. Example: 1080 px over 430 frames
            // gives bars about 2.51 px wide.
            canvas.drawRect((float) i * width / n, WAVEFORM_HEIGHT / 2f - h, (float) (i + 1) * width / n, WAVEFORM_HEIGHT / 2f + h, paint);
        }
        paint.setColor(Color.RED);
        // The marker lines are 2 px wide and centred on the marker, so at 0 or width half of a
        // line falls outside the bitmap.
        canvas.drawRect(startMarker - 1, 0, startMarker + 1, WAVEFORM_HEIGHT, paint);
        canvas.drawRect(endMarker - 1, 0, endMarker + 1, WAVEFORM_HEIGHT, paint);
        waveformView.setImageBitmap(bitmap);
        startTimeView.setText(getString(R.string.trimmer_start_time, timeConverter.pixelsToSeconds(startMarker)));
        endTimeView.setText(getString(R.string.trimmer_end_time, timeConverter.pixelsToSeconds(endMarker)));
    }

    /**
     * Shows message in a dialog; e (which may be null) is only logged.
     */
    public void showError(Exception e, CharSequence message) {
        Log.e("Trimmer", String.valueOf(message), e);
        new AlertDialog.Builder(this)
                .setTitle(R.string.trimmer_error)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
