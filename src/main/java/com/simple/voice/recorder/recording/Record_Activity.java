/*
 * Records audio into a time-stamped file under an Audio_recordings folder and lets the user pause,
 * resume, discard or rename and save it before the player opens. A tap on the record view checks
 * the storage or media permission and the microphone permission, builds outputPath, starts a
 * MediaRecorder and slides up a bottom panel with a chronometer. The panel buttons and the back
 * key share the recorder, the static isRecording flag, pausedBase and outputPath. On API 24 and
 * later each of them first pauses a running recording, then acts or asks in a dialog. Saving stops
 * the recorder, renames the file if a new name was typed and starts an interstitial load. Five
 * seconds later it shows an ad if one is ready, and it opens PlayActivity with the file path once
 * the ad closes, or at once when there is no ad.
 */
package com.simple.voice.recorder.recording;

import util.EventBundles;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Process;
import android.os.StatFs;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.firebase.analytics.FirebaseAnalytics;

import base.BaseActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.recorder.ui.RecordAdListener;
import app.recorder.ui.RecordInterstitialCallback;
import ads.RecordNativeAdListener;

import permission.PermissionHelper;

/**
 * The class is also its own chronometer tick listener, so every tick rewrites the timer text as
 * hh:mm:ss and stores the shown time in elapsedMillis.
 */
public class Record_Activity extends BaseActivity implements Chronometer.OnChronometerTickListener, MediaRecorder.OnErrorListener {

    public Context context;
    public MediaRecorder recorder;
    public LottieAnimationView recordButton;
    public RelativeLayout listButton;
    public NativeAd nativeAd;
    public ImageView startRecordButton;
    public TextView statusText;
    public Chronometer timer;
    /**
     * Chronometer base minus the current time, taken at each pause. It is zero or negative, and
     * resume adds it back to the current time to rebuild the base.
     */
    public long pausedBase;
    /**
     * Updated on every tick with the time shown. The record tap resets it to zero, so each new
     * recording's timer starts at 00:00:00.
     */
    public long elapsedMillis;
    public CoordinatorLayout bottomLayout;
    public Animation slideAnim;
    public AlertDialog.Builder dialogBuilder;
    public AlertDialog backDialog;
    public Dialog saveDialog;
    public ProgressDialog deleteProgress;
    public FirebaseAnalytics analytics;
    /**
     * Base file name without extension: Record_ plus a yyyy_MM_dd_HH_mm_ss stamp. It is static and
     * stays null until the first recording starts. The save dialog prefills it and compares the
     * typed name against it.
     */
    public static String recordingName = null;
    /**
     * Folder that holds recordings. It is reassigned in onCreate, on each record tap and on each
     * save: the app's own external files folder on API 29 and later, and the external storage root
     * otherwise.
     */
    public static File recordingDir;
    /**
     * File the panel's save ends on: the renamed target, the unchanged file when the name is kept,
     * or the original when a rename fails. Its absolute path becomes savedPath.
     */
    public File savedFile;
    public static File fileToDelete;
    /**
     * Set to 1 for recording, 2 for the file list and 3 for notifications.
     * onRequestPermissionsResult switches on the code passed to requestPermissions, not on this
     * field.
     */
    public static int permissionRequestCode = 1;
    public int permissionState = 0;
    public String savedPath;
    public InterstitialAd saveInterstitialAd;
    public InterstitialAd backupInterstitialAd;
    public ImageView offlineImage;
    /**
     * True only between a successful start or resume and the next pause, stop or release. It is
     * static, and the pause, save, discard and back paths read it to decide whether to pause
     * first.
     */
    public static boolean isRecording;
    /**
     * Absolute path of the current recording file, set on each record tap. Discard deletes the
     * file at this path, and the back-key save hands it to the player.
     */
    public String outputPath = null;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    /**
     * Mirrors the "first" preference. It stays true until the notification permission has been
     * asked once on API 33 and later.
     */
    public boolean firstRun = true;
    /**
     * Set by the first back press outside the recording panel and cleared in onResume. A second
     * press while it is set sends the user to the home screen.
     */
    public static boolean exitPending;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        context = this;
        // The same analytics instance logs every button event in this screen.
        analytics = FirebaseAnalytics.getInstance(Record_Activity.this);
        offlineImage = findViewById(R.id.offline_image);
        recordButton = findViewById(R.id.record_image);
        listButton = findViewById(R.id.show_listofFiles);
        bottomLayout = findViewById(R.id.bottomlayout);

        // Requests one native ad whose video starts muted. RecordNativeAdListener is handed the
        // loaded ad and RecordAdListener the load events. The request runs alongside the rest of
        // onCreate and does not delay it.
        AdLoader.Builder builder = new AdLoader.Builder(Record_Activity.this, getResources().getString(R.string.admob_native));
        builder.forNativeAd(new RecordNativeAdListener(Record_Activity.this));
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.withAdListener(new RecordAdListener(Record_Activity.this)).build();
        AdRequest adRequest = new AdRequest.Builder().build();
        adLoader.loadAd(adRequest);

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The key defaults to true when absent, so a fresh install counts as a first run.
        firstRun = prefs.getBoolean("first", true);

        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is logged before any permission check, so a tap that only leads to a
                // permission prompt is counted too.
                Bundle params = EventBundles.create("Record_Activity", "Record_Activity");
                analytics.logEvent("Record_btn", params);
                // On API 33 and later access to audio files is gated by READ_MEDIA_AUDIO; on older
                // versions it is gated by WRITE_EXTERNAL_STORAGE.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    permissionState = PermissionHelper.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_MEDIA_AUDIO);
                else {
                    permissionState = PermissionHelper.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                boolean storageGranted = permissionState == PackageManager.PERMISSION_GRANTED;
                boolean audioGranted = PermissionHelper.checkSelfPermission(getApplicationContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
                // Both checks must pass. Otherwise the else branch asks for what is missing, and
                // the user has to tap again after granting, because the result handler only shows
                // a toast.
                if (storageGranted && audioGranted) {

                    // timer is assigned only here, on a tap where both permissions are granted.
                    timer = findViewById(R.id.cmTimer);
                    slideAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
                    bottomLayout.setVisibility(View.VISIBLE);
                    bottomLayout.startAnimation(slideAnim);
                    // Below API 29 the file goes to Audio_recordings at the external storage root;
                    // from API 29 it goes under the app's own external files folder. The stamp
                    // runs from year to second, so two taps within the same second produce the
                    // same name and path.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        Date now = new Date();
                        String recordingTime = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(now.getTime());
                        recordingDir = new File(Environment.getExternalStorageDirectory() + "/Audio_recordings");
                        recordingName = "Record_" + recordingTime;
                        outputPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Audio_recordings/" + recordingName + ".mp3";
                    } else {
                        Date now = new Date();
                        String recordingTime = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(now.getTime());
                        recordingDir = new File(getExternalFilesDir(null) + "/Audio_recordings");
                        recordingName = "Record_" + recordingTime;
                        outputPath = getExternalFilesDir(null) + "/Audio_recordings/" + recordingName + ".mp3";
                    }
                    // mkdirs also creates missing parent folders. Its result is not checked, so a
                    // folder that cannot be made shows up later as a failed prepare or start.
                    if (!recordingDir.exists()) {
                        recordingDir.mkdirs();
                    }
                    // MediaRecorder requires this order: source, then format, then encoder and its
                    // settings, then output file, then prepare before start. Reordering these
                    // calls makes the recorder throw an illegal-state error. A recorder still
                    // running from an earlier tap is stopped and released first.
                    stopRecorder();
                    recorder = new MediaRecorder();
                    // MediaRecorder calls must come in this order: source, then output format,
                    // then encoder, then the encoder settings and output file.
                    recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
                    recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
                    recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                    // At 256000 bits per second the file grows by about 32000 bytes each second,
                    // so one hour of recording takes roughly 115 MB.
                    recorder.setAudioEncodingBitRate(256000);
                    recorder.setAudioSamplingRate(44100);
                    recorder.setOutputFile(outputPath);
                    // A failed prepare is only logged. The following start then throws too, and
                    // then the recorder is released, the panel hidden and the failure shown.
                    try {
                        recorder.prepare();
                    } catch (Exception e) {
                        Log.e("TAG", "prepare() failed");
                    }
                    try {
                        recorder.start();
                        // isRecording becomes true only after start returns, so a failed start
                        // leaves it false.
                        isRecording = true;
                    } catch (Exception e) {
                        Log.e("TAG", "Timeoutexception");
                        stopRecorder();
                        bottomLayout.setVisibility(View.INVISIBLE);
                        // The method returns before the toast, listener and timer setup, so a
                        // failed start leaves the timer stopped and the pause icon unchanged.
                        Toast.makeText(Record_Activity.this, "Recording failed", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    Toast.makeText(Record_Activity.this, "Recording started...", Toast.LENGTH_SHORT).show();

                    // The activity's own tick handler formats the display, replacing the
                    // chronometer's default text.
                    timer.setOnChronometerTickListener(Record_Activity.this);
                    // elapsedMillis is forced to zero, so the base becomes the current time and
                    // each new recording counts from 00:00:00, not from the last value shown.
                    if (elapsedMillis != 0) {
                        elapsedMillis = 0;
                    }
                    timer.setBase(SystemClock.elapsedRealtime() + elapsedMillis);
                    // startRecordButton and statusText are found later in onCreate, but this
                    // listener only runs after onCreate returns, so both are already assigned
                    // here.
                    startRecordButton.setImageResource(R.drawable.pause);
                    statusText.setText("pause");
                    timer.start();


                } else {
                    // Each branch below requests with code 1. The three branches cover both
                    // permissions missing, only storage or media missing, and only the microphone
                    // missing. Nothing is requested below API 23, where permissions are granted at
                    // install time.
                    permissionRequestCode = 1;
                    if (PermissionHelper.checkSelfPermission(getApplicationContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED && PermissionHelper.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_AUDIO}, permissionRequestCode);
                            } else {
                                requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                            }
                        }
                    } else if (PermissionHelper.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                requestPermissions(new String[]{Manifest.permission.READ_MEDIA_AUDIO}, permissionRequestCode);
                            } else {
                                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                            }
                        }
                    } else if (PermissionHelper.checkSelfPermission(getApplicationContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, permissionRequestCode);
                        }
                    }
                }

            }
        });

        listButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the list needs only the storage or media permission. A missing grant is
                // requested with code 2, and onRequestPermissionsResult opens Category_Activity if
                // the first result is granted.
                permissionRequestCode = 2;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        permissionState = PermissionHelper.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_MEDIA_AUDIO);
                    } else {
                        permissionState = PermissionHelper.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                } else {
                    permissionState = PermissionHelper.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                if (permissionState == PackageManager.PERMISSION_GRANTED) {
                    Bundle params = EventBundles.create("Record_Activity", "Record_Activity");
                    // The event is logged only when the list actually opens.
                    analytics.logEvent("show_list_btn", params);
                    Intent i = new Intent(Record_Activity.this, Category_Activity.class);
                    startActivity(i);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            requestPermissions(new String[]{Manifest.permission.READ_MEDIA_AUDIO}, permissionRequestCode);
                        } else {
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                        }
                    }
                }
            }
        });

        // The folder is also created at startup. mkdir does not create parents, unlike the mkdirs
        // used on the record tap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            recordingDir = new File(getExternalFilesDir(null) + "/Audio_recordings/");
        } else {
            recordingDir = new File(Environment.getExternalStorageDirectory() + "/Audio_recordings");
        }

        if (!recordingDir.exists()) {
            recordingDir.mkdir();
        }

        startRecordButton = findViewById(R.id.start_record);
        statusText = findViewById(R.id.tv3);
        ImageView discardButton = findViewById(R.id.discart);
        ImageView saveButton = findViewById(R.id.save);

        // On API 24 and later this button toggles pause and resume, because MediaRecorder.pause
        // and resume exist only from API 24. On older versions it stops and releases the recorder
        // instead, which ends the recording.
        startRecordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if (isRecording) {
                        // isRecording changes only when a recorder exists. The timer, icon and
                        // toast change either way.
                        if (recorder != null) {
                            try {
                                recorder.pause();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            isRecording = false;
                        }
                        timer.stop();
                        statusText.setVisibility(View.INVISIBLE);
                        startRecordButton.setImageResource(R.drawable.resume);
                        // Stored as a negative offset. For example, a timer that has run 90 s has
                        // a base 90000 ms in the past, so base minus now gives -90000.
                        pausedBase = timer.getBase() - SystemClock.elapsedRealtime();
                        Toast.makeText(Record_Activity.this, "Recording paused", Toast.LENGTH_SHORT).show();
                    } else {
                        if (recorder != null) {
                            try {
                                recorder.resume();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            isRecording = true;
                        }
                        statusText.setVisibility(View.INVISIBLE);
                        startRecordButton.setImageResource(R.drawable.pause);
                        // Adding the stored offset back puts the base 90 s before now, so the
                        // display continues from 00:01:30 instead of restarting at zero.
                        timer.setBase(SystemClock.elapsedRealtime() + pausedBase);
                        timer.start();
                        Toast.makeText(Record_Activity.this, "Recording Resumed", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Without pause support the recording is finalized here. isRecording is
                    // cleared only when a recorder existed.
                    if (recorder != null) {
                        try {
                            recorder.stop();
                            recorder.release();
                            recorder = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        isRecording = false;
                    }
                }
            }
        });

        // An active recording is paused first so it stops growing while the confirmation is open.
        // Cancel leaves it paused, and the resume button continues it.
        discardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if (isRecording) {
                        if (recorder != null) {
                            try {
                                recorder.pause();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            isRecording = false;
                        }
                        timer.stop();
                        startRecordButton.setImageResource(R.drawable.resume);
                        pausedBase = timer.getBase() - SystemClock.elapsedRealtime();
                    }
                }
                dialogBuilder = new AlertDialog.Builder(Record_Activity.this);
                final AlertDialog alertDialog = dialogBuilder.create();
                View dialogView = alertDialog.getLayoutInflater().inflate(R.layout.alert_dialog1_layout, null);
                // A transparent window background leaves only the inflated layout visible.
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                TextView cancel = dialogView.findViewById(R.id.Cancel_1);
                // findViewById on dialogView searches only the dialog layout, so reusing the
                // discart id does not return the panel's own discard button.
                TextView discard = dialogView.findViewById(R.id.discart);

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.cancel();
                    }
                });
                // The recorder is stopped before the delete so the file is no longer being
                // written. stopRecorder also dismisses the progress dialog shown just before it,
                // so that dialog appears only briefly.
                discard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle params = EventBundles.create("Playback_Activity", "Playback_Activity");
                        analytics.logEvent("discart_btn1", params);
                        deleteProgress = new ProgressDialog(Record_Activity.this);
                        deleteProgress.setCancelable(false);
                        deleteProgress.setMessage("Deleting audio...");
                        deleteProgress.show();
                        stopRecorder();
                        Toast.makeText(Record_Activity.this, "Recording discorded", Toast.LENGTH_SHORT).show();
                        // outputPath is null only before the first recording has started, and then
                        // there is nothing to delete.
                        if (outputPath != null) {
                            fileToDelete = new File(outputPath);
                            if (fileToDelete.exists()) {
                                fileToDelete.delete();
                            }
                        }
                        alertDialog.dismiss();
                        // Hiding the panel returns the screen to its idle state. The next record
                        // tap builds a new name and path.
                        bottomLayout.setVisibility(View.INVISIBLE);

                    }
                });
                alertDialog.setView(dialogView);
                alertDialog.show();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing first keeps the file from growing while the name dialog is open. Cancel
                // in that dialog leaves the recording paused.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if (isRecording) {
                        if (recorder != null) {
                            try {
                                recorder.pause();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            isRecording = false;
                        }
                        timer.stop();
                        startRecordButton.setImageResource(R.drawable.resume);
                        pausedBase = timer.getBase() - SystemClock.elapsedRealtime();
                    }
                }
                saveDialog = new Dialog(context);
                saveDialog.setContentView(R.layout.save_record);
                // A touch outside the dialog closes it like Cancel, leaving the recording paused.
                saveDialog.setCanceledOnTouchOutside(true);
                saveDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                saveDialog.show();
                TextView cancel = saveDialog.findViewById(R.id.cancel);
                TextView save = saveDialog.findViewById(R.id.save_record);
                EditText recordName = saveDialog.findViewById(R.id.recording_name);
                // Prefilled with the time-stamped name, so saving without editing keeps the file
                // where it is.
                recordName.setText(recordingName);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        saveDialog.dismiss();
                    }
                });
                save.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("SuspiciousIndentation")
                    @Override
                    public void onClick(View v) {
                        Bundle params = EventBundles.create("Record_Activity", "Record_Activity");
                        analytics.logEvent("save_btn1", params);
                        // At least 10 MB must be free on the data partition
                        File path = Environment.getDataDirectory();
                        // Free space in whole megabytes is rounded down. For example, 2500 free
                        // blocks of 4096 bytes is 10240000 bytes, which gives 9 and is refused,
                        // while 3000 blocks is 12288000 bytes, which gives 11 and is accepted.
                        StatFs statFs = new StatFs(path.getPath());
                        long blockSize = statFs.getBlockSizeLong();
                        long availableBlocks = statFs.getAvailableBlocksLong();
                        long freeSpace = (availableBlocks * blockSize) / (1024 * 1024);
                        if (freeSpace >= 10) {
                            String newFileName = recordName.getText().toString();
                            String newRecordName;
                            // Text after the last dot is dropped only when a dot appears after the
                            // first character. So "talk.mp3" becomes "talk" and "a.b.c" becomes
                            // "a.b", while ".hidden" is kept whole because indexOf returns 0.
                            if (newFileName.indexOf(".") > 0)
                                newRecordName = newFileName.substring(0, newFileName.lastIndexOf("."));
                            else
                                newRecordName = newFileName;
                            // The recorder is stopped and released before any rename, so the file
                            // is complete and closed when it is moved.
                            if (recorder != null) {
                                try {
                                    recorder.stop();
                                    recorder.release();
                                    recorder = null;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                isRecording = false;
                            }
                            // When the name is unchanged the rename target is the same path, so
                            // savedFile simply points at the existing file.
                            if (recordingName.equals(newRecordName)) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    recordingDir = new File(Record_Activity.this.context.getExternalFilesDir(null) + "/Audio_recordings/");
                                } else {
                                    recordingDir = new File(Environment.getExternalStorageDirectory() + "/Audio_recordings");
                                }
                                // If the folder is missing, savedFile keeps whatever value it had.
                                // When it is still null, the check further down skips the progress
                                // dialog and the player.
                                if (recordingDir.exists()) {
                                    String recordName = recordingName + ".mp3";
                                    File audio = new File(recordingDir, recordName);
                                    savedFile = new File(recordingDir, newRecordName + ".mp3");
                                    if (audio.exists()) {
                                        audio.renameTo(savedFile);
                                    }
                                }
                            } else {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    recordingDir = new File(Record_Activity.this.context.getExternalFilesDir(null) + "/Audio_recordings/");
                                } else {
                                    recordingDir = new File(Environment.getExternalStorageDirectory() + "/Audio_recordings");
                                }
                                if (recordingDir.exists()) {
                                    String recordName = recordingName + ".mp3";
                                    File audio = new File(recordingDir, recordName);
                                    // A name that another recording already uses is refused, so
                                    // that recording is not replaced.
                                    File target = new File(recordingDir, newRecordName + ".mp3");
                                    if (target.exists()) {
                                        // Returning here leaves the save dialog open so another
                                        // name can be typed. The recorder has already been stopped
                                        // by this point.
                                        Toast.makeText(Record_Activity.this, "File name already exists", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    savedFile = target;
                                    // If the rename fails, the recording keeps its time name and
                                    // the player opens that file.
                                    if (audio.exists() && !audio.renameTo(savedFile)) {
                                        savedFile = audio;
                                    }
                                }
                            }
                            // The interstitial load starts here, and the ad is looked for five
                            // seconds later, so the load has that long to fill saveInterstitialAd.
                            saveDialog.dismiss();
                            loadInterstitialAd();
                            if (savedFile != null) {
                                // Copied into a field so the ad callbacks that run later open the
                                // player on this path.
                                savedPath = savedFile.getAbsolutePath();
                                // The dialog cannot be cancelled, so it covers the screen for the
                                // whole five-second wait.
                                ProgressDialog progressDialog = new ProgressDialog(Record_Activity.this);
                                progressDialog.setCancelable(false);
                                progressDialog.setMessage("Saving audio...");
                                progressDialog.show();
                                // A Handler built without arguments uses the looper of the calling
                                // thread, here the main thread, so the delayed task may touch
                                // views and dialogs.
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The activity can be destroyed during the wait. Returning
                                        // then avoids showing a dialog or an ad on a window that
                                        // no longer exists.
                                        if (isDestroyed()) {
                                            return;
                                        }
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                        // The player opens only when the ad is dismissed or fails
                                        // to show, so it never opens underneath an ad. The path
                                        // travels in the recording_path extra.
                                        if (saveInterstitialAd != null) {
                                            saveInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                                @Override
                                                public void onAdDismissedFullScreenContent() {
                                                    super.onAdDismissedFullScreenContent();
                                                    // The panel is hidden only as the player opens, so
                                                    // it stays visible behind the ad.
                                                    bottomLayout.setVisibility(View.INVISIBLE);
                                                    Intent i = new Intent(Record_Activity.this, PlayActivity.class);
                                                    i.putExtra("recording_path", savedPath);
                                                    startActivity(i);
                                                }

                                                @Override
                                                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                                    super.onAdFailedToShowFullScreenContent(adError);
                                                    bottomLayout.setVisibility(View.INVISIBLE);
                                                    Intent i = new Intent(Record_Activity.this, PlayActivity.class);
                                                    i.putExtra("recording_path", savedPath);
                                                    startActivity(i);
                                                }
                                            });
                                            saveInterstitialAd.show(Record_Activity.this);
                                        } else {
                                            // When the primary ad has not loaded,
                                            // backupInterstitialAd is tried with the same two
                                            // callbacks.
                                            if (backupInterstitialAd != null) {
                                                backupInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                                    @Override
                                                    public void onAdDismissedFullScreenContent() {
                                                        super.onAdDismissedFullScreenContent();
                                                        bottomLayout.setVisibility(View.INVISIBLE);
                                                        Intent i = new Intent(Record_Activity.this, PlayActivity.class);
                                                        i.putExtra("recording_path", savedPath);
                                                        startActivity(i);
                                                    }

                                                    @Override
                                                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                                        super.onAdFailedToShowFullScreenContent(adError);
                                                        bottomLayout.setVisibility(View.INVISIBLE);
                                                        Intent i = new Intent(Record_Activity.this, PlayActivity.class);
                                                        i.putExtra("recording_path", savedPath);
                                                        startActivity(i);
                                                    }
                                                });
                                                backupInterstitialAd.show(Record_Activity.this);
                                            } else {
                                                // With no ad of either kind, the panel is hidden and
                                                // the player opens straight away.
                                                bottomLayout.setVisibility(View.INVISIBLE);
                                                Intent i = new Intent(Record_Activity.this, PlayActivity.class);
                                                i.putExtra("recording_path", savedPath);
                                                startActivity(i);
                                            }
                                        }
                                    }
                                }, 5000);
                            }
                        } else {
                            // With less than 10 MB free the dialog stays open and the recording
                            // stays stopped or paused as it was.
                            Toast.makeText(Record_Activity.this, "Device running at low space", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });

        // On API 33 and later notifications need a runtime grant. It is asked for once, on a first
        // run, and commit writes the flag to disk synchronously before onCreate returns, whatever
        // the user answers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (PermissionHelper.checkSelfPermission(getApplicationContext(), Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                if (firstRun) {
                    permissionRequestCode = 3;
                    // Code 3 has no branch in onRequestPermissionsResult, so the answer to this
                    // request is not acted on.
                    requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 3);
                    prefsEditor = prefs.edit();
                    prefsEditor.putBoolean("first", false);
                    prefsEditor.commit();
                }
            }
        }
    }

    /**
     * Dismisses any delete progress dialog, then stops and frees the recorder and clears
     * isRecording. When recorder is null only the dialog step runs. It is called before a new
     * recording starts, on discard, on the back-key save and in onDestroy.
     */
    public void stopRecorder() {
        if (deleteProgress != null && deleteProgress.isShowing()) {
            deleteProgress.dismiss();
        }
        if (recorder != null) {
            try {
                recorder.stop();
                recorder.release();
                recorder = null;
            } catch (Exception e) {
                e.printStackTrace();
                // stop throws when the recorder was never started or has received no data yet.
                // release still runs in that case, and the field is cleared so the next call skips
                // the recorder.
                recorder.release();
                recorder = null;
            }
            isRecording = false;
        }
    }


    @Override
    public void onChronometerTick(Chronometer chronometer) {
        // Time since the base. For example, 3725000 ms gives h = 1, m = 125000 / 60000 = 2 and s =
        // 5000 / 1000 = 5, so the display reads 01:02:05.
        long time = SystemClock.elapsedRealtime() - timer.getBase();
        elapsedMillis = time;
        int h = (int) (time / 3600000);
        int m = (int) (time - h * 3600000) / 60000;
        int s = (int) (time - h * 3600000 - m * 60000) / 1000;
        // Each part below 10 gets a leading zero. Hours of 100 or more simply print all their
        // digits.
        String hh = h < 10 ? "0" + h : h + "";
        String mm = m < 10 ? "0" + m : m + "";
        String ss = s < 10 ? "0" + s : s + "";
        timer.setText(hh + ":" + mm + ":" + ss);
    }

    @Override
    public void onDestroy() {
        // The microphone is given back when the screen goes.
        stopRecorder();
        // stopRecorder runs before the superclass teardown, so a recording in progress is stopped
        // and its file stays on disk at outputPath.
        super.onDestroy();
    }

    @Override
    public void onError(MediaRecorder mediaRecorder, int what, int extra) {

    }

    /**
     * Loads the primary interstitial into saveInterstitialAd. A failed load clears it and
     * tries the backup unit through RecordInterstitialCallback.
     */
    public void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // Each call starts a fresh load. An ad that arrives after a save's five-second wait stays
        // in saveInterstitialAd and is the one a later save shows.
        InterstitialAd.load(this, getResources().getString(R.string.admob_full), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                saveInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Log.i("ContentValues", loadAdError.getMessage());
                // Clearing the field makes the delayed save task fall through to the backup ad or
                // to direct navigation.
                saveInterstitialAd = null;
                // Fall back to the backup ad unit
                AdRequest adRequest = new AdRequest.Builder().build();
                InterstitialAd.load(Record_Activity.this, Record_Activity.this.getResources().getString(R.string.admob_full_backup), adRequest, new RecordInterstitialCallback(Record_Activity.this));
            }
        });
    }


    @Override
    public void onBackPressed() {
        // With the recording panel showing, the back key pauses and offers Cancel, Save or
        // Discard. Otherwise it applies the press-twice-to-exit rule.
        if (bottomLayout.getVisibility() == View.VISIBLE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (isRecording) {
                    if (recorder != null) {
                        try {
                            recorder.pause();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        isRecording = false;
                    }
                    timer.stop();
                    startRecordButton.setImageResource(R.drawable.resume);
                    pausedBase = timer.getBase() - SystemClock.elapsedRealtime();
                }
            }
            dialogBuilder = new AlertDialog.Builder(Record_Activity.this);
            backDialog = dialogBuilder.create();
            // This dialog has its own layout with three actions, and its save keeps the
            // time-stamped name.
            View dialogView = backDialog.getLayoutInflater().inflate(R.layout.alert_dialog3_layout, null);
            backDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView cancel = dialogView.findViewById(R.id.Cancel_3);
            TextView save = dialogView.findViewById(R.id.save_1);
            TextView discard = dialogView.findViewById(R.id.discart_1);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel leaves the recording paused, with the resume icon showing.
                    backDialog.cancel();
                }
            });
            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle params = EventBundles.create("Playback_Activity", "Playback_Activity");
                    analytics.logEvent("save_btn2", params);
                    // At least 10 MB must be free on the data partition
                    File path = Environment.getDataDirectory();
                    StatFs statFs = new StatFs(path.getPath());
                    long blockSize = statFs.getBlockSizeLong();
                    long availableBlocks = statFs.getAvailableBlocksLong();
                    // Same rule as the panel's save: the free space is rounded down to whole
                    // megabytes and must be at least 10.
                    long freeSpace = (availableBlocks * blockSize) / (1024 * 1024);
                    if (freeSpace >= 10) {
                        // The recorder is stopped before the timer, and no rename happens, so the
                        // file stays at outputPath under its time-stamped name.
                        stopRecorder();
                        timer.stop();
                        backDialog.dismiss();
                        loadInterstitialAd();
                        // Captured now, so a recording started during the five-second wait does
                        // not change which file the player receives.
                        String recordingPath = outputPath;
                        ProgressDialog progressDialog = new ProgressDialog(Record_Activity.this);
                        progressDialog.setCancelable(false);
                        progressDialog.setMessage("Saving audio...");
                        progressDialog.show();

                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The activity may be gone after five seconds; returning then
                                // avoids touching a destroyed window.
                                if (isDestroyed()) {
                                    return;
                                }
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                // The same choice as the panel's save: the primary ad, then the
                                // backup ad, then direct navigation. The player opens after the ad
                                // in each case.
                                if (saveInterstitialAd != null) {
                                    saveInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            super.onAdDismissedFullScreenContent();
                                            bottomLayout.setVisibility(View.INVISIBLE);
                                            Intent i = new Intent(Record_Activity.this, PlayActivity.class);
                                            i.putExtra("recording_path", recordingPath);
                                            startActivity(i);
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                            super.onAdFailedToShowFullScreenContent(adError);
                                            bottomLayout.setVisibility(View.INVISIBLE);
                                            Intent i = new Intent(Record_Activity.this, PlayActivity.class);
                                            i.putExtra("recording_path", recordingPath);
                                            startActivity(i);
                                        }
                                    });
                                    saveInterstitialAd.show(Record_Activity.this);
                                } else {
                                    if (backupInterstitialAd != null) {
                                        backupInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                            @Override
                                            public void onAdDismissedFullScreenContent() {
                                                super.onAdDismissedFullScreenContent();
                                                bottomLayout.setVisibility(View.INVISIBLE);
                                                Intent i = new Intent(Record_Activity.this, PlayActivity.class);
                                                i.putExtra("recording_path", recordingPath);
                                                startActivity(i);
                                            }

                                            @Override
                                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                                super.onAdFailedToShowFullScreenContent(adError);
                                                bottomLayout.setVisibility(View.INVISIBLE);
                                                Intent i = new Intent(Record_Activity.this, PlayActivity.class);
                                                i.putExtra("recording_path", recordingPath);
                                                startActivity(i);
                                            }
                                        });
                                        backupInterstitialAd.show(Record_Activity.this);
                                    } else {
                                        bottomLayout.setVisibility(View.INVISIBLE);
                                        Intent i = new Intent(Record_Activity.this, PlayActivity.class);
                                        i.putExtra("recording_path", recordingPath);
                                        startActivity(i);
                                    }
                                }
                            }
                        }, 5000);

                    } else {
                        Toast.makeText(Record_Activity.this, "Device running at low space", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // Same steps as the panel's discard: stop first so the file is closed, then delete it
            // and hide the panel.
            discard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle params = EventBundles.create("Playback_Activity", "Playback_Activity");
                    analytics.logEvent("discart_btn2", params);
                    deleteProgress = new ProgressDialog(Record_Activity.this);
                    deleteProgress.setCancelable(false);
                    deleteProgress.setMessage("Deleting audio...");
                    deleteProgress.show();
                    stopRecorder();
                    if (outputPath != null) {
                        fileToDelete = new File(outputPath);
                        if (fileToDelete.exists()) {
                            fileToDelete.delete();
                        }
                    }
                    Toast.makeText(Record_Activity.this, "Recording discorded", Toast.LENGTH_SHORT).show();
                    backDialog.dismiss();
                    bottomLayout.setVisibility(View.INVISIBLE);
                }
            });
            backDialog.setView(dialogView);
            backDialog.show();
        } else {
            // exitPending is set after this branch, so the first press only shows the toast and
            // arms the second one. onResume clears it again.
            if (exitPending) {
                // The home screen is brought forward before the process is killed, so the user
                // lands there rather than on a blank task.
                Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                homeIntent.addCategory(Intent.CATEGORY_HOME);
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(homeIntent);
                try {
                    Process.killProcess(Process.myPid());
                } catch (Exception e) {

                }
                finish();
            } else {
                Toast.makeText(this, "Press again to exit App.", Toast.LENGTH_SHORT).show();
            }
            exitPending = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For code 1, a two-entry result needs both entries granted and a one-entry result needs
        // that one. An empty result, as when the request is interrupted, counts as denied. Either
        // way recording waits for another tap.
        if (requestCode == 1) {
            if (grantResults.length == 2) {
                boolean p1 = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                boolean p2 = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                if (p1 && p2) {
                    Toast.makeText(this, "Start Recording", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
                }
            } else {
                boolean p1 = grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (p1) {
                    Toast.makeText(this, "Start Recording", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode == 2) {
            // An empty result, as when the request is interrupted, does nothing. Otherwise only
            // the first entry decides whether the list opens.
            if (grantResults.length > 0) {
                boolean p = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (p) {
                    Intent i = new Intent(Record_Activity.this, Category_Activity.class);
                    startActivity(i);
                } else {
                    Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the flag here means that after leaving and coming back, two back presses are
        // needed again to exit.
        exitPending = false;
    }
}
