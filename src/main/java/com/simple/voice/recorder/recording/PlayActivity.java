/*
 * Plays one saved recording with a play/pause button, a seek bar and an elapsed-time label, and
 * shows a native ad. onCreate takes the file path from the "recording_path" extra or, failing
 * that, from the intent's file URI. The play button toggles the isPlaying flag, creating the
 * MediaPlayer on first use and pausing or resuming it afterwards. A Handler runs progressUpdater
 * every 100 ms while the player is playing, moving the seek bar and the mm:ss label. stopPlayback,
 * preparePlayerAt's error path and onDestroy release the player and set it to null, which the
 * other methods check before each use.
 */
package com.simple.voice.recorder.recording;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.simple.voice.recorder.recording.trimmer.RingdroidEditActivity;

import util.EventBundles;
import base.BaseActivity;

import java.io.File;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import app.recorder.ui.PlayNativeAdListener;
import app.recorder.ui.PlayAdListener;
import app.recorder.ui.PlayCompletionListener;
import app.recorder.ui.PlaySeekBarListener;

public class PlayActivity extends BaseActivity {

    public NativeAd nativeAd;
    /**
     * Runs progressUpdater on the thread that created the activity, so its UI updates happen on
     * the main thread.
     */
    public final Handler handler = new Handler();
    public Button playButton, trimButton;
    public MediaPlayer mediaPlayer;
    /**
     * Mirrors the play button state; the click handler flips it after every click, and
     * stopPlayback and failed starts flip it as well.
     */
    public boolean isPlaying = false;
    public TextView progressText, fileNameView;
    public SeekBar seekBar;
    public String recordingPath;
    public File recordingFile;
    public SharedPreferences prefs;
    public static final int defaultPosition = 0;
    public ProgressDialog progressDialog;
    public ImageView offlineImage;
    public FirebaseAnalytics analytics;


    /**
     * Reposts itself only while the player exists and is playing, so pausing or releasing the
     * player ends the cycle.
     */
    public final Runnable progressUpdater = new Runnable() {
        @SuppressLint("DefaultLocale")
        @Override
        public void run() {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                int currentPosition = mediaPlayer.getCurrentPosition();
                seekBar.setProgress(currentPosition);
                // Example: a position of 125,000 ms gives 2 minutes and 125 - 120 = 5 seconds,
                // shown as 02:05.
                long minutes = TimeUnit.MILLISECONDS.toMinutes(currentPosition);
                long seconds = TimeUnit.MILLISECONDS.toSeconds(currentPosition)
                        - TimeUnit.MINUTES.toSeconds(minutes);
                progressText.setText(String.format("%02d:%02d", minutes, seconds));
                scheduleProgressUpdate();
            }
        }
    };

    /**
     * Creates a new player for the activity's recording and seeks it to the given position.
     */
    public static void preparePlayerAt(PlayActivity activity, int position) {
        // The new player is stored on the activity before prepare, so the catch below can release
        // it and clear the field.
        MediaPlayer player = activity.mediaPlayer = new MediaPlayer();
        try {
            if (activity.recordingFile != null) {
                player.setDataSource(activity.recordingFile.getPath());
            }
            // When recordingFile is null there is no data source, so prepare throws and the catch
            // drops the player.
            activity.mediaPlayer.prepare();
            // The seek bar's maximum is the duration in milliseconds, so its progress values are
            // player positions.
            activity.seekBar.setMax(activity.mediaPlayer.getDuration());
            if (activity.mediaPlayer != null) {
                activity.mediaPlayer.seekTo(position);
                activity.mediaPlayer.setOnCompletionListener(new PlayCompletionListener(activity));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Releasing frees the native player, and the null field tells later callers there is
            // nothing to play.
            player.release();
            activity.mediaPlayer = null;
        }
    }

    @Override
    public void onBackPressed() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            stopPlayback();
        }
        // Both branches call InterstitialHelper.handleBack; a stored "posi" count below 2, with 0
        // as the default, also opens RateActivity.
        int count = prefs.getInt("posi", 0);
        if (count < 2) {
            InterstitialHelper.handleBack(this);
            startActivity(new Intent(PlayActivity.this, RateActivity.class));
        } else {
            InterstitialHelper.handleBack(this);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saved_playback);
        Intent intent = getIntent();
        if (intent != null) {
            try {
                // A missing extra throws here, so the path then comes from the intent data.
                recordingPath = Objects.requireNonNull(intent.getStringExtra("recording_path"));
            } catch (NullPointerException e) {
                Uri uri = intent.getData();
                recordingPath = uri.toString()
                        .replaceFirst("file://", "")
                        .replaceAll("%20", " ");
                e.printStackTrace();

            }
        }
        // recordingFile stays null when neither the extra nor the URI gave a path, and each later
        // use of it is guarded.
        if (recordingPath != null) {
            recordingFile = new File(recordingPath);
        }

        analytics = FirebaseAnalytics.getInstance(this);

        offlineImage = findViewById(R.id.offline_image);
        AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.admob_native));
        builder.forNativeAd(new PlayNativeAdListener(this));
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();
        builder.withNativeAdOptions(adOptions);
        // Ad content and load results go to PlayNativeAdListener and PlayAdListener, which receive
        // this activity.
        AdLoader adLoader = builder.withAdListener(new PlayAdListener(this)).build();
        AdRequest adRequest = new AdRequest.Builder().build();
        adLoader.loadAd(adRequest);

        fileNameView = findViewById(R.id.filename_view);
        progressText = findViewById(R.id.seekbar_progress);
        playButton = findViewById(R.id.playbutton);
        trimButton = findViewById(R.id.trim);
        seekBar = findViewById(R.id.seek_bar);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());


        progressDialog = new ProgressDialog(PlayActivity.this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        // The loading dialog is dismissed in the same call that showed it, unless the activity is
        // already destroyed.
        if (!isDestroyed()) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (recordingPath != null) {
                // This first update does nothing while no player is playing, so it does not start
                // a repeating cycle.
                scheduleProgressUpdate();
                fileNameView.setText(recordingFile.getName());
            }
        }
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = EventBundles.create("Playback_Activity", "Playback_Activity");
                analytics.logEvent("play_btn1", bundle);
                // isPlaying is flipped at the end of the click; a start that fails flips it back
                // first.
                if (!isPlaying) {
                    // The first click builds and prepares a player through startPlaying; later
                    // clicks resume the existing paused one.
                    if (mediaPlayer == null) {
                        try {
                            startPlaying();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {

                        try {
                            mediaPlayer.start();
                        } catch (IllegalStateException ex) {
                            ex.printStackTrace();
                        }
                        // The pause icon is set even when start threw; only a running player gets
                        // its position and label refreshed.
                        playButton.setBackground(getResources().getDrawable(R.drawable.pause2));
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            int currentPosition = mediaPlayer.getCurrentPosition();
                            seekBar.setProgress(currentPosition);
                            long minutes = TimeUnit.MILLISECONDS.toMinutes(currentPosition);
                            long seconds = TimeUnit.MILLISECONDS.toSeconds(currentPosition)
                                    - TimeUnit.MINUTES.toSeconds(minutes);
                            progressText.setText(String.format("%02d:%02d", minutes, seconds));
                            scheduleProgressUpdate();

                        }
                    }
                } else {
                    playButton.setBackground(getResources().getDrawable(R.drawable.play2));
                    // Removing the pending update stops the 100 ms cycle while playback is paused.
                    handler.removeCallbacks(progressUpdater);
                    if (mediaPlayer != null) {
                        mediaPlayer.pause();
                    }
                }

                isPlaying = !isPlaying;
            }


        });


        trimButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = EventBundles.create("play_Activity", "play_Activity");
                analytics.logEvent("trim_btn1", bundle);
                if (recordingFile != null) {
                    String recordingPath = recordingFile.getPath();
                    Intent intent = new Intent(PlayActivity.this, RingdroidEditActivity.class);
                    // The recording's path is passed to the trimmer under the
                    // was_get_content_intent key.
                    intent.putExtra("was_get_content_intent", recordingPath);
                    startActivity(intent);
                }
            }


        });

        // Dragging the seek bar is handled by PlaySeekBarListener, which receives this activity.
        seekBar.setOnSeekBarChangeListener(new PlaySeekBarListener(this));
    }

    @SuppressLint("DefaultLocale")
    public final void startPlaying() {
        // The pause icon is shown first; the catch below swaps it back to play if preparation
        // fails.
        playButton.setBackground(getResources().getDrawable(R.drawable.pause2));

        mediaPlayer = new MediaPlayer();
        try {
            if (recordingFile != null) {
                mediaPlayer.setDataSource(recordingFile.getPath());
            }
            // The prepared event still arrives through the looper after the synchronous prepare(),
            // so this listener starts playback.
            mediaPlayer.prepare();
            // Duration is read right after prepare, so the seek bar's range matches the file
            // before playback begins.
            seekBar.setMax(mediaPlayer.getDuration());
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    PlayActivity.this.mediaPlayer.start();
                }
            });

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // Reaching the end runs stopPlayback, which releases the player and flips
                    // isPlaying back to false.
                    stopPlayback();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            // A player that could not be prepared is dropped, and the flag is flipped here as
            // stopPlayback does, so that after the click it still reads not playing.
            mediaPlayer.release();
            mediaPlayer = null;
            playButton.setBackground(getResources().getDrawable(R.drawable.play2));
            isPlaying = !isPlaying;
        }

        // Runs even after a failure; with a null player the update does nothing and does not
        // repost.
        scheduleProgressUpdate();
    }

    /**
     * Flips isPlaying instead of setting it to false, so it assumes playback was on; the back
     * button calls it only while playing, and the completion listener calls it at the end of
     * playback.
     */
    public final void stopPlayback() {
        playButton.setBackground(getResources().getDrawable(R.drawable.play2));
        handler.removeCallbacks(progressUpdater);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        seekBar.setProgress(seekBar.getMax());
        isPlaying = !isPlaying;
        seekBar.setProgress(seekBar.getMax());
    }

    public final void scheduleProgressUpdate() {
        // Posts one update 100 ms ahead; progressUpdater reposts itself to keep the cycle going.
        handler.postDelayed(progressUpdater, 100); // Update every 100 milliseconds
    }

    @Override
    public void onDestroy() {
        // The progress updates and the player end with the screen.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // Removing the pending update keeps progressUpdater from running against the released
        // player after the screen is gone.
        handler.removeCallbacks(progressUpdater);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();

    }

}
