/*
 * Plays the audio files in the trimmer output folder one at a time, with a play/pause button,
 * previous and next buttons that wrap around the list, a seek bar and an mm:ss readout, under an
 * adaptive banner ad. onCreate lists the folder into the static recordings list and picks
 * currentIndex from the intent. The button listeners, togglePlayback, seekAndPrepare and
 * stopPlayback then all share the single mediaPlayer field for that index. Each listener passes
 * the old playing value to togglePlayback and inverts it afterwards, while stopPlayback and the
 * failure path of prepareCurrentRecording invert it themselves. Progress is shown by a Runnable
 * that reposts itself on handler every 100 ms and stops once the player is no longer playing.
 */
package com.simple.voice.recorder.recording;

import util.EventBundles;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import base.BaseActivity;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import app.recorder.ui.Recording;
import app.recorder.ui.TrimmedPlaybackSeekBarListener;
import app.recorder.ui.TrimmedPlaybackAdListener;
import app.recorder.ui.TrimmedPlaybackCompletionListener;

public class TrimmedPlaybackActivity extends BaseActivity {

    /**
     * Static, so the static togglePlayback and seekAndPrepare read the list built by the latest
     * onCreate. It holds one Recording per entry of recordingFiles, in the same order, so indexes
     * into both match.
     */
    public static ArrayList<Recording> recordings;
    public static File[] recordingFiles;
    /**
     * Index into recordings of the file in use. With 3 items, next from 2 wraps to 0 and previous
     * from 0 wraps to 2.
     */
    public static int currentIndex;
    public static File recordingsDir;
    public String fileName;
    /**
     * Holds the state before a tap: it is passed to togglePlayback and only then inverted by the
     * listener.
     */
    public boolean playing = false;
    public TextView fileNameView, progressText;
    public ImageView playButton, previousButton, nextButton;
    public SeekBar seekBar;
    public FrameLayout adContainer, adLoadContainer;
    public MediaPlayer mediaPlayer;
    /**
     * Handler built without a Looper argument binds to the thread that creates the activity, and
     * every progressUpdater run happens there.
     */
    public final Handler handler = new Handler();
    public AdView adView;
    public FirebaseAnalytics analytics;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_trimmed_playback);
        analytics = FirebaseAnalytics.getInstance(this);
        // Initialize AdView container
        adContainer = findViewById(R.id.ad_view_container);
        adLoadContainer = findViewById(R.id.load_FB_AdMob_ad);

        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.admob_adaptive_banner));

        // Clearing the container first leaves exactly one banner in it. Blocking descendant focus
        // keeps the ad from taking focus away from the controls.
        adContainer.removeAllViews();
        adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        adContainer.addView(adView);
        // Create an ad request
        AdRequest adRequest = new AdRequest.Builder().build();

        // Determine the screen width to use for the ad width
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // Adaptive banners take their width in dp. For example, 1080 px at density 2.625 gives
        // 411.43, which the int cast truncates to 411.
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Get the best ad size
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (widthPixels / density));

        // Set the ad size
        adView.setAdSize(adSize);
        // Start loading the ad
        adView.loadAd(adRequest);

        // Set the AdListener

        adView.setAdListener(new TrimmedPlaybackAdListener(this));

        // Intent
        currentIndex = getIntent().getIntExtra("pos", 0);
        // The pos extra stays the index unless this value equals a file's full path in the loop
        // below, which then overrides it.
        this.fileName = getIntent().getStringExtra("fileName");
        fileNameView = findViewById(R.id.filename_view);
        progressText = findViewById(R.id.seekbar_progress);
        playButton = findViewById(R.id.fab_play);
        seekBar = findViewById(R.id.seek_bar);
        previousButton = findViewById(R.id.previous_record);
        nextButton = findViewById(R.id.next_record);


        recordings = new ArrayList<>();
        // From Android Q on, the app-specific external folder is used; older versions use a folder
        // at the shared external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            recordingsDir = new File(getExternalFilesDir(null) + "/AppTech_Trimmer/");
        } else {
            recordingsDir = new File(Environment.getExternalStorageDirectory() + "/AppTech_Trimmer/");
        }

        // mkdir creates only the last folder level. If the folder still cannot be listed,
        // listFiles returns null and this is treated as zero files.
        if (!recordingsDir.exists()) {
            recordingsDir.mkdir();
        }

        // listFiles gives no guaranteed order, so list positions follow whatever order the file
        // system returns.
        recordingFiles = recordingsDir.listFiles();
        int fileCount = recordingFiles != null ? recordingFiles.length : 0;

        if (fileCount != 0) {
            for (int i = 0; i < recordingFiles.length; i++) {
                String fileName = recordingFiles[i].getName();
                String filepath = recordingFiles[i].getPath();

                // The match is against the full path, not the bare name. A null extra never equals
                // a non-null path, so in that case the pos extra is kept.
                if (!Objects.equals(this.fileName, "") && (!Objects.equals(filepath, ""))) {
                    if (TextUtils.equals(this.fileName, filepath)) {
                        currentIndex = i;
                    }
                }
                // The size is bytes divided by 1024, that is KB, and from 1024 KB on divided again
                // to give MB, formatted to two decimals with the matching unit suffix.
                double fileSize = new File(filepath).length() / 1024.0;
                // For example, 2,621,440 bytes is 2560 KB, which is at least 1024, so it shows as
                // 2.50 MB. 512,000 bytes shows as 500.00 KB.
                double shownSize = fileSize >= 1024 ? fileSize / 1024 : fileSize;
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                String sizeText = decimalFormat.format(shownSize);
                Date date = new Date(recordingFiles[i].lastModified());
                SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                String dateText = formatter.format(date);
                if (fileSize >= 1024) {
                    sizeText += " MB";
                } else {
                    sizeText += " KB";
                }
                Recording recording = new Recording(fileName, recordingFiles[i].getPath(), sizeText, dateText);
                recordings.add(recording);
            }
        }
        // An empty list or an out-of-range pos leaves the name blank. The update posted here finds
        // mediaPlayer null, so progressUpdater runs once and does not repost.
        if (recordings.size() >= 1 && currentIndex < recordings.size()) {
            if (recordings.get(currentIndex).path != null) {
                scheduleProgressUpdate();
            }
            fileNameView.setText(recordings.get(currentIndex).name);
        }

            playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle params = EventBundles.create("Playback_Activity", "Playback_Activity");

                // Log an event
                analytics.logEvent("trim_play_btn", params);
                // The first tap has no player yet, so togglePlayback goes through
                // prepareCurrentRecording. Later taps pause or resume the same player.
                togglePlayback(TrimmedPlaybackActivity.this ,playing);
                playing = !playing;
            }
        });

        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle params = EventBundles.create("Playback_Activity", "Playback_Activity");

                // Log an event
                analytics.logEvent("trim_prev_btn", params);
                // The old file is stopped and released before the index moves, so it ends even if
                // the new one cannot be opened. Resetting playing makes the togglePlayback call
                // below take the start path.
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                    playing = false;
                }

                currentIndex--;
                // With an empty list the index stays negative and the range check below skips
                // loading.
                if (currentIndex == -1 && recordings.size() >= 1) {
                    currentIndex = recordings.size() - 1;
                }
                if (currentIndex >= 0 && currentIndex < recordings.size()) {
                    Uri uri = Uri.parse(recordings.get(currentIndex).path);
                    // MediaPlayer.create returns an already prepared player, or null on failure.
                    // In the null case togglePlayback falls back to prepareCurrentRecording.
                    mediaPlayer = MediaPlayer.create(getApplicationContext(), uri);
                    if (recordings.get(currentIndex).path != null) {
                        scheduleProgressUpdate();
                    }
                    fileNameView.setText(recordings.get(currentIndex).name);
                }
                togglePlayback(TrimmedPlaybackActivity.this ,playing);
                playing =!playing;

                // This block runs only when start took effect at once. The fallback path through
                // prepareCurrentRecording sets its own seek bar range and completion handler.
                if (mediaPlayer != null &&mediaPlayer.isPlaying()) {

                    seekBar.setMax(mediaPlayer.getDuration());

                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            stopPlayback();
                        }
                    });
                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle params = EventBundles.create("Playback_Activity", "Playback_Activity");

                // Log an event
                analytics.logEvent("trim_next_btn", params);
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                    playing = false;
                }

                currentIndex++;
                // Mirrors the previous button, wrapping past the last item back to 0.
                if (recordings.size() >= 1 && currentIndex == recordings.size()) {
                    currentIndex = 0;
                }
                if (currentIndex >= 0 && currentIndex < recordings.size()) {
                    Uri uri = Uri.parse(recordings.get(currentIndex).path);
                    mediaPlayer = MediaPlayer.create(getApplicationContext(), uri);
                    if (recordings.get(currentIndex).path != null) {
                        scheduleProgressUpdate();
                    }
                    fileNameView.setText(recordings.get(currentIndex).name);
                }
                TrimmedPlaybackActivity.togglePlayback(TrimmedPlaybackActivity.this, playing);
                playing = !playing;

                if (mediaPlayer != null &&mediaPlayer.isPlaying()) {
                    seekBar.setMax(mediaPlayer.getDuration());

                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                           stopPlayback();
                        }
                    });
                }

            }
        });

        // Seek bar changes are handled by TrimmedPlaybackSeekBarListener, which is given this
        // activity.
        seekBar.setOnSeekBarChangeListener(new TrimmedPlaybackSeekBarListener(TrimmedPlaybackActivity.this));
    }
    /**
     * Builds a fresh player for currentIndex, prepares it synchronously and sets the seek bar
     * range to its duration in milliseconds. On a failure the player is dropped and the play icon
     * shown again.
     */
    @SuppressLint("DefaultLocale")
    public final void prepareCurrentRecording() {
        // The pause icon is shown before loading, and the catch block below puts the play icon
        // back.
        playButton.setImageResource(R.drawable.pause_1);
        mediaPlayer = new MediaPlayer();

        try {

            // With no recordings, or an index past the end, no data source is set, so prepare
            // throws and the catch path runs.
            if (recordings.size() >= 1) {
                if (currentIndex < recordings.size()) {
                    String path = recordings.get(currentIndex).path;
                    mediaPlayer.setDataSource(path);
                    if (recordings.get(currentIndex).path != null) {
                        scheduleProgressUpdate();
                    }
                    fileNameView.setText(recordings.get(currentIndex).name);
                }
            }
            // prepare() runs synchronously on this thread, so the screen waits while the file is
            // opened.
            mediaPlayer.prepare();
            seekBar.setMax(mediaPlayer.getDuration());

            // The method itself never calls start, so playback begins only from this prepared
            // callback.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();

                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlayback();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // The flag is flipped here as stopPlayback does, so that after the tap it still reads
            // not playing.
            mediaPlayer.release();
            mediaPlayer = null;
            playButton.setImageResource(R.drawable.play_1);
            playing = !playing;
        }
        // This is posted whether or not loading worked. Without a playing player, the runnable
        // ends without reposting.
        scheduleProgressUpdate();
    }
    
    /**
     * Replaces mediaPlayer with a new player prepared on the current recording and positioned at
     * playPos milliseconds, without starting it. A later start through togglePlayback resumes from
     * that position. On failure mediaPlayer is left null, so the next play tap rebuilds it through
     * prepareCurrentRecording.
     */
    public static void seekAndPrepare(TrimmedPlaybackActivity activity, int playPos) {
        activity.mediaPlayer = new MediaPlayer();
        try {
            // With an empty list no data source is set, so prepare throws and the catch leaves
            // mediaPlayer null.
            if (recordings.size() >= 1) {
                activity.mediaPlayer.setDataSource(recordings.get(currentIndex).path);
            }
            activity.mediaPlayer.prepare();
            activity.seekBar.setMax(activity.mediaPlayer.getDuration());
            if (activity.mediaPlayer != null) {
                activity.mediaPlayer.seekTo(playPos);
                // End of playback is passed to TrimmedPlaybackCompletionListener together with the
                // activity.
                activity.mediaPlayer.setOnCompletionListener(new TrimmedPlaybackCompletionListener(activity));
            }
        } catch (Exception e) {
            e.printStackTrace();
            activity.mediaPlayer.release();
            activity.mediaPlayer = null;
        }
    }

    public final Runnable progressUpdater = new Runnable() {
        @SuppressLint("DefaultLocale")
        @Override
        public void run() {
            // The chain ends itself: once the player is paused, stopped or released, the runnable
            // neither updates nor reposts, so a later start must post it again.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                // Get the current playback position
                int currentPosition = mediaPlayer.getCurrentPosition();

                // Update the SeekBar progress
                seekBar.setProgress(currentPosition);

                // Update the progress text
                long minutes = TimeUnit.MILLISECONDS.toMinutes(currentPosition);
                // For example, 125,000 ms gives 2 minutes and 125 − 120 = 5 seconds, shown as
                // "02:05". Minutes are not capped at 59, so 3,723,000 ms shows as "62:03".
                long seconds = TimeUnit.MILLISECONDS.toSeconds(currentPosition) - TimeUnit.MINUTES.toSeconds(minutes);
                String progress = String.format("%02d:%02d", minutes, seconds);
                progressText.setText(progress);

                // Schedule the next update after 100 milliseconds
                scheduleProgressUpdate();
            }
        }
    };

    /**
     * Each call queues another posting, so two calls before a run leave two chains running.
     * removeCallbacks drops every pending posting of progressUpdater.
     */
    public final void scheduleProgressUpdate() {
        handler.postDelayed(progressUpdater, 100);
    }

    /**
     * playing is the state before the tap: false starts or resumes, true pauses. This method does
     * not change the flag; callers invert it afterwards. A paused player keeps its position, so
     * resuming continues from there.
     */
    public static void togglePlayback(TrimmedPlaybackActivity activity, boolean playing) {
        if (!playing) {
            if (activity.mediaPlayer == null) {
                try {
                    activity.prepareCurrentRecording();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // If start throws, the icon still switches to pause, and the isPlaying check
                    // below then skips the progress refresh.
                    activity.mediaPlayer.start();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                activity.playButton.setImageResource(R.drawable.pause_1);
                // The readout is refreshed here as well, so the text changes at once instead of
                // waiting 100 ms for the first posting.
                if (activity.mediaPlayer != null && activity.mediaPlayer.isPlaying()) {
                    int currentPosition = activity.mediaPlayer.getCurrentPosition();
                    activity.seekBar.setProgress(currentPosition);

                    // Update the progress text
                    long minutes = TimeUnit.MILLISECONDS.toMinutes(currentPosition);
                    long seconds = TimeUnit.MILLISECONDS.toSeconds(currentPosition) - TimeUnit.MINUTES.toSeconds(minutes);
                    @SuppressLint("DefaultLocale") String progress = String.format("%02d:%02d", minutes, seconds);
                    activity.progressText.setText(progress);

                    // Schedule the next update after 100 milliseconds
                    activity.scheduleProgressUpdate();
                }
            }

            return;
        }
        activity.playButton.setImageResource(R.drawable.play_1);
        // Removing pending postings keeps the seek bar and text at the paused position.
        activity.handler.removeCallbacks(activity.progressUpdater);
        if (activity.mediaPlayer != null ) {
            activity.mediaPlayer.pause();

        }

    }

    @Override
    public void onDestroy() {
        // A player left paused by back, the progress updates and the banner end with the screen.
        handler.removeCallbacks(progressUpdater);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        adView.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            // stopPlayback also inverts playing, so the flag reads not playing after the back
            // press.
            stopPlayback();

        }
        // The rest of back navigation goes through InterstitialHelper.handleBack with this
        // activity.
        InterstitialHelper.handleBack(this);
    }
    /**
     * Unlike a pause, this releases the player, so the next play tap builds a new one through
     * prepareCurrentRecording and starts from the beginning. It inverts playing itself, which
     * matches its callers: completion and back both reach it only while playing is true.
     */
    public final void stopPlayback() {
        playButton.setImageResource(R.drawable.play_1);
        handler.removeCallbacks(progressUpdater);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // The bar is left full to show that the file reached its end; the progress text keeps its
        // last value.
        seekBar.setProgress(seekBar.getMax());
        playing = !playing;
        seekBar.setProgress(seekBar.getMax());
    }
}
