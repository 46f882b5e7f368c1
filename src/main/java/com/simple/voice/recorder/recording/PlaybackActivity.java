/*
 * Plays back the audio files found in the recordings folder one at a time, with play/pause,
 * previous/next and a seek bar. onCreate lists the folder into the static recordings list, selects
 * the entry at the "pos" intent extra and wires the buttons. The play button calls togglePlayback,
 * which creates a player through startPlayback on first use and otherwise resumes or pauses the
 * existing one. The click handlers flip the playing flag after each togglePlayback call, so that
 * method always sees the state from before the click. While the player is playing, progressUpdater
 * reposts itself every 100 ms through the shared handler to move the seek bar and the mm:ss text;
 * stopPlayback and onDestroy cancel it and release the player.
 */
package com.simple.voice.recorder.recording;

import util.EventBundles;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.firebase.analytics.FirebaseAnalytics;

import base.BaseActivity;

import app.recorder.ui.PlaybackNativeAdListener;
import app.recorder.ui.PlaybackAdListener;
import app.recorder.ui.PlaybackCompletionListener;
import app.recorder.ui.PlaybackSeekBarListener;
import app.recorder.ui.Recording;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class PlaybackActivity extends BaseActivity {

    public ImageView playButton;
    public SeekBar seekBar;
    public TextView progressText;

    /**
     * Static, so prepareAndSeek can read it without an instance; each onCreate replaces it with a
     * fresh list built from the folder.
     */
    public static ArrayList<Recording> recordings;
    public TextView fileNameText;

    public MediaPlayer mediaPlayer;
    /**
     * Tracks whether the screen treats playback as running; the click handlers flip it after each
     * togglePlayback call, and stopPlayback and a failed startPlayback flip it as well.
     */
    public boolean playing = false;
    /**
     * Index into recordings of the current file; the prev/next handlers briefly step it to -1 or
     * to the list size before wrapping it.
     */
    public int position;
    public static File recordingsDir;
    public static File[] recordingFiles;
    public FirebaseAnalytics analytics;
    /**
     * Created while the activity is constructed on the main thread, so progressUpdater runs there
     * and may touch the views.
     */
    public final Handler handler = new Handler();
    public ImageView prevButton, nextButton, offlineImage;
    public NativeAd nativeAd;

    /**
     * Reposts itself only while the player reports playing, so a pause, the end of a track or a
     * null player ends the loop after at most one more run.
     */
    public final Runnable progressUpdater = new Runnable() {
        @SuppressLint("DefaultLocale")
        @Override
        public void run() {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    int currentPosition = mediaPlayer.getCurrentPosition();
                    seekBar.setProgress(currentPosition);
                    // Minutes come from the whole position and seconds from the remainder; for
                    // 125000 ms, minutes is 2 and seconds is 125 - 120 = 5, shown as "02:05".
                    long minutes = TimeUnit.MILLISECONDS.toMinutes(
                            currentPosition);
                    long seconds = TimeUnit.MILLISECONDS.toSeconds(
                            currentPosition) -
                            TimeUnit.MINUTES.toSeconds(minutes);
                    progressText.setText(String.format("%02d:%02d", minutes, seconds));
                    PlaybackActivity.this.scheduleProgressUpdate();
                }
            }

        }
    };

    /**
     * The flag passed in is the state before the click: false means start or resume, and true
     * means pause. With no player it builds one through startPlayback. Otherwise it resumes the
     * existing player, writes the progress text at once instead of waiting 100 ms, and restarts
     * the update loop. The caller flips the flag afterwards.
     */
    public static void togglePlayback(PlaybackActivity playbackActivity, boolean playing) {
        if (!playing) {
            if (playbackActivity.mediaPlayer == null) {
                try {
                    playbackActivity.startPlayback();
                } catch (Exception e) {
                    e.printStackTrace();

                }

            } else {
                try {
                    // A player in the wrong state throws here; the exception is caught, so the
                    // icon still changes to pause.
                    playbackActivity.mediaPlayer.start();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                playbackActivity.playButton.setImageResource(R.drawable.pause_1);
                if (playbackActivity.mediaPlayer != null) {
                    // Checked again because start may not have left the player playing, and only a
                    // playing player gets the update loop.
                    if (playbackActivity.mediaPlayer.isPlaying()) {
                        int currentPosition = playbackActivity.mediaPlayer.getCurrentPosition();
                        playbackActivity.seekBar.setProgress(currentPosition);
                        long minutes = TimeUnit.MILLISECONDS.toMinutes(
                                currentPosition);
                        long seconds = TimeUnit.MILLISECONDS.toSeconds(
                                currentPosition) -
                                TimeUnit.MINUTES.toSeconds(minutes);
                        playbackActivity.progressText.setText(String.format("%02d:%02d", minutes, seconds));
                        playbackActivity.scheduleProgressUpdate();
                    }
                }
            }
        } else {
            playbackActivity.playButton.setImageResource(R.drawable.play_1);
            // Cancelling the pending update stops the progress loop for as long as playback is
            // paused.
            playbackActivity.handler.removeCallbacks(playbackActivity.progressUpdater);
            if (playbackActivity.mediaPlayer != null) {
                playbackActivity.mediaPlayer.pause();
            }
        }
    }
    /**
     * Replaces the player field with a new instance. If position is out of range, prepare runs
     * with no data source, throws, and the exception is caught, leaving no player in the field.
     */
    public static void prepareAndSeek(PlaybackActivity playbackActivity, int seek) {

        playbackActivity.mediaPlayer = new MediaPlayer();
        try {
            if (playbackActivity.position >= 0 && playbackActivity.position < recordings.size()) {
                playbackActivity.mediaPlayer.setDataSource(recordings.get(playbackActivity.position).path);
            }
            playbackActivity.mediaPlayer.prepare();
            // The seek bar range is the duration in milliseconds, the same unit progressUpdater
            // writes as progress.
            playbackActivity.seekBar.setMax(playbackActivity.mediaPlayer.getDuration());

            if (playbackActivity.mediaPlayer != null) {
                playbackActivity.mediaPlayer.seekTo(seek);
                // The completion listener is attached only after prepare and seek have both
                // succeeded.
                playbackActivity.mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(playbackActivity));
            }
        } catch (Exception e) {
            e.printStackTrace();
            playbackActivity.mediaPlayer.release();
            playbackActivity.mediaPlayer = null;
        }
    }

    @SuppressLint("DefaultLocale")

    public final void startPlayback() {

        // The icon switches to pause before preparing; a failed prepare sets it back to play.
        playButton.setImageResource(R.drawable.pause_1);
        mediaPlayer = new MediaPlayer();
        try {
            // When the list is empty or position is past its end, no data source is set and no
            // name is shown.
            if (recordings.size() >= 1 && position < recordings.size()) {
                mediaPlayer.setDataSource(recordings.get(position).path);
                if (recordings.get(position).path != null) {
                    scheduleProgressUpdate();
                }
                fileNameText.setText(recordings.get(position).name);
            }
            mediaPlayer.prepare();
            seekBar.setMax(mediaPlayer.getDuration());
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();


                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {

                    // The end of a track runs stopPlayback, which resets the icon, frees the
                    // player and flips playing.
                    stopPlayback();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            // A player that could not be prepared is dropped, and the flag is flipped here as
            // stopPlayback does, so that after the click it still reads not playing.
            mediaPlayer.release();
            mediaPlayer = null;
            playButton.setImageResource(R.drawable.play_1);
            playing = !playing;
        }

        // This runs even after a failure; progressUpdater then finds a null player and does not
        // post again.
        scheduleProgressUpdate();
    }


    /**
     * Stops and frees the player and leaves the seek bar at its end. It flips playing instead of
     * setting it to false, so the result depends on the value of the flag when it is called.
     */
    public final void stopPlayback() {
        playButton.setImageResource(R.drawable.play_1);
        handler.removeCallbacks(progressUpdater);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;

        }

        seekBar.setProgress(seekBar.getMax());
        playing = !playing;
        seekBar.setProgress(seekBar.getMax());

    }

    @Override
    public void onDestroy() {
        // A player left paused by back, and the progress updates, end with the screen.
        handler.removeCallbacks(progressUpdater);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        // Only a player that is actually playing is torn down here; a paused player is released
        // in onDestroy.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                stopPlayback();
            }
        }
        InterstitialHelper.handleBack(this);

    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playback);

        // Used by the click handlers to log one event per button press.
        analytics = FirebaseAnalytics.getInstance(this);
        offlineImage = findViewById(R.id.offline_image);
        // Native ad loading starts before the views are bound; the two listener objects get this
        // activity to act on.
        AdLoader.Builder builder = new AdLoader.Builder(this, this.getResources().getString(R.string.admob_native));
        builder.forNativeAd(new PlaybackNativeAdListener(this));

        // Video in the native ad starts muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new PlaybackAdListener(this))
                .build();

        AdRequest adRequest = new AdRequest.Builder().build();
        adLoader.loadAd(adRequest);
        Intent intent = this.getIntent();
        // Falls back to the first recording when the extra is absent.
        position = intent.getIntExtra("pos", 0);
        fileNameText = findViewById(R.id.filename_view);
        progressText = findViewById(R.id.seekbar_progress);
        playButton = findViewById(R.id.fab_play);
        seekBar = findViewById(R.id.seek_bar);
        prevButton = findViewById(R.id.previous_record);
        nextButton = findViewById(R.id.next_record);

        // Entries follow the order that listFiles returns, which the platform does not promise to
        // be sorted.
        recordings = new ArrayList<>();

        int fileCount = 0;
        // From Android 10 on, the folder lives under the app's own external files folder; older
        // versions use the shared external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Q = 29
            recordingsDir = new File(getExternalFilesDir(null) + "/Audio_recordings/");
        } else {
            // below Q = 29
            recordingsDir = new File(Environment.getExternalStorageDirectory() + "/Audio_recordings/");
        }
        if (!recordingsDir.exists()) {
            // mkdir creates only the last folder level; if it fails, listFiles below returns null.
            recordingsDir.mkdir();
        }

        // listFiles returns null if the directory cannot be read, so fileCount stays 0 and the
        // list stays empty.
        recordingFiles = recordingsDir.listFiles();
        if (recordingFiles != null) {
            fileCount = recordingFiles.length;
        }
        if (fileCount != 0) {

            for (int j = 0; j < recordingFiles.length; j++) {
                String currentName = recordingFiles[j].getName();
                String currentPath = recordingFiles[j].getPath();
                final File f = new File(currentPath);

                // Bytes are divided by 1024 to give KB, and from 1024 KB on by 1024 again; for
                // example 2097152 bytes give 2048 KB, shown as "2.00 MB".
                double length = f.length() / 1024.0;
                DecimalFormat df = new DecimalFormat("0.00");

                String currentLength = df.format(length >= 1024.0 ? length / 1024 : length);


                currentLength = currentLength + (length >= 1024.0 ? " MB" : " KB");
                // The date is formatted in the device's default time zone and locale.
                Date lastModDate = new Date(recordingFiles[j].lastModified());
                SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                String currentDate = formatter.format(lastModDate);
                Recording re = new Recording(currentName, currentPath, currentLength, currentDate);
                recordings.add(re);

            }
        }

        // If position falls outside the list, the name text is left as it is and no player exists
        // until play is pressed.
        if (recordings.size() >= 1 && position < recordings.size()) {
            if (recordings.get(position).path != null) {
                // No player exists yet, so this posted update finds mediaPlayer null and does not
                // post again.
                scheduleProgressUpdate();
            }

            fileNameText.setText(recordings.get(position).name);

        }

        playButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Bundle bundle = EventBundles.create("Playback_Activity", "Playback_Activity");
                analytics.logEvent("play_btn2", bundle);
                // togglePlayback gets the state from before the click, and the next line then
                // stores the new state.
                togglePlayback(PlaybackActivity.this, playing);
                playing = !playing;


            }

        });

        prevButton.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("DefaultLocale")
            @Override
            public void onClick(View v) {
                Bundle bundle = EventBundles.create("Playback_Activity", "Playback_Activity");
                analytics.logEvent("prev_btn", bundle);
                // The current player is freed whether or not it is playing, and playing is cleared
                // so the toggle below starts the new track.
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                    mediaPlayer.release();
                    mediaPlayer = null;
                    playing = false;
                }

                position = position - 1;
                // Stepping back from the first entry wraps to the last; with 3 recordings,
                // position 0 becomes -1 and then 2.
                if (position == -1 && recordings.size() >= 1) position = recordings.size() - 1;
                if (position >= 0 && position < recordings.size()) {
                    Uri myUri = Uri.parse(recordings.get(position).path);
                    // A player is created and prepared here, so togglePlayback takes its resume
                    // branch instead of startPlayback.
                    mediaPlayer = new MediaPlayer();
                    try {
                        mediaPlayer.setDataSource(getApplicationContext(), myUri);
                        mediaPlayer.prepare();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (recordings.get(position).path != null) {
                        scheduleProgressUpdate();
                    }
                    fileNameText.setText(recordings.get(position).name);

                }
                togglePlayback(PlaybackActivity.this, playing);
                playing = !playing;

                // Only a player that actually started gets the seek bar range and a completion
                // listener.
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        seekBar.setMax(mediaPlayer.getDuration());
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mpp) {
                                stopPlayback();
                            }
                        });
                    }

                }
            }
        });

        nextButton.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = EventBundles.create("Playback_Activity", "Playback_Activity");
                analytics.logEvent("next_btn", bundle);
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                    mediaPlayer.release();
                    mediaPlayer = null;
                    playing = false;
                }
                position = position + 1;
                // Stepping past the last entry wraps to the first; with 3 recordings, position 2
                // becomes 3 and then 0.
                if (recordings.size() >= 1 && position == recordings.size()) position = 0;
                if (position >= 0 && position < recordings.size()) {
                    Uri myUri = Uri.parse(recordings.get(position).path);
                    mediaPlayer = new MediaPlayer();
                    try {
                        mediaPlayer.setDataSource(getApplicationContext(), myUri);
                        mediaPlayer.prepare();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (recordings.get(position).path != null) {
                        scheduleProgressUpdate();
                    }
                    fileNameText.setText(recordings.get(position).name);

                }
                togglePlayback(PlaybackActivity.this, playing);
                playing = !playing;

                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        seekBar.setMax(mediaPlayer.getDuration());
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mpp) {

                                stopPlayback();

                            }
                        });
                    }

                }
            }
        }));


        // Seek bar changes are handed to a listener that receives this activity.
        seekBar.setOnSeekBarChangeListener(new PlaybackSeekBarListener(this));
    }

    /**
     * Posts progressUpdater once after 100 ms; the runnable calls back into this method while
     * playback continues.
     */
    public final void scheduleProgressUpdate() {
//update the progress text
        handler.postDelayed(progressUpdater, 100);
    }
}
