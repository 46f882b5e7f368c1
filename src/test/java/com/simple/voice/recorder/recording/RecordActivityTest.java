/*
 * Tests Record_Activity: starting, pausing and resuming a recording, the save and discard dialogs,
 * back-press handling, and its permission requests. A microphone is not available under
 * Robolectric, so the tests write a few bytes to the recorder's output path themselves. They also
 * move the main looper's clock to drive the HH:MM:SS timer and the delayed step from saving to
 * playback. Free space is faked with ShadowStatFs so the 10 MB check can be passed or failed on
 * purpose. Static fields on Record_Activity are reset before each test, and started screens are
 * read with permission-prompt Intents skipped.
 */
package com.simple.voice.recorder.recording;

import static android.Manifest.permission.POST_NOTIFICATIONS;
import static android.Manifest.permission.READ_MEDIA_AUDIO;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.regex.Pattern;

/** Record_Activity: record, pause/resume, save, discard, back and first-run permission jobs, then their rules. */
@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {

    /**
     * 10 MB in the shadow's block units: 10 × 1024 × 1024 = 10,485,760 bytes divided by its
     * 4096-byte block size gives 2560 blocks.
     */
    private static final int TEN_MB_BLOCKS = 10 * 1024 * 1024 / ShadowStatFs.BLOCK_SIZE;

    @Before
    public void resetStatics() {
        // These fields are static, so they would keep values from an earlier test; each test
        // starts from not recording, no name, nothing to delete and request code 1.
        Record_Activity.exitPending = false;
        Record_Activity.isRecording = false;
        Record_Activity.recordingName = null;
        Record_Activity.fileToDelete = null;
        Record_Activity.permissionRequestCode = 1;
    }

    /** Opens the screen; the window manager then reports its window visible, which Robolectric leaves out. */
    private static Record_Activity open(String... granted) {
        // Only the listed permissions are granted; open() with no arguments leaves the screen
        // without any of them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        Record_Activity a = Robolectric.buildActivity(Record_Activity.class).setup().get();
        // Robolectric does not report the window visible, so this calls the view root's hidden
        // dispatchAppVisibility(true) the way the window manager would.
        ReflectionHelpers.callInstanceMethod(a.getWindow().getDecorView().getViewRootImpl(), "dispatchAppVisibility", ClassParameter.from(boolean.class, true));
        // Runs the work the screen posted while starting, such as the first-run permission
        // request.
        ShadowLooper.idleMainLooper();
        return a;
    }

    /** The next started screen, past the system's permission prompts. */
    private static Intent next(Activity a) {
        Intent i;
        do {
            // Robolectric records each permission request as a started REQUEST_PERMISSIONS Intent,
            // so these are skipped until a real screen or null is found.
            i = shadowOf(a).getNextStartedActivity();
        } while (i != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(i.getAction()));
        return i;
    }

    /** Presses record with both grants; the test stands for the microphone by writing the file. */
    private static Record_Activity recording(Record_Activity a, int seconds) throws Exception {
        a.findViewById(R.id.record_image).performClick();
        // The shadow recorder writes nothing, so these 3 bytes let the save, rename and delete
        // checks see a real file; a saved file therefore has length 3.
        Files.write(new File(a.outputPath).toPath(), new byte[]{1, 2, 3});
        idle(seconds);
        return a;
    }

    private static Record_Activity recording(int seconds) throws Exception {
        return recording(open(RECORD_AUDIO, READ_MEDIA_AUDIO), seconds);
    }

    /** Lets the given seconds pass, plus 0.1 s as the timer ticks a few ms after each second. */
    private static void idle(long seconds) {
        // For example, idle(5) moves the clock 5100 ms, and idle(0) only 100 ms, which lets a tick
        // run after the clock is moved in other ways.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(seconds * 1000 + 100));
    }

    private static void freeBlocks(int blocks) {
        // The total is set at twice the free count; only the free and available block counts
        // matter for the space check.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), blocks * 2, blocks, blocks);
    }

    private static String timer(Activity a) {
        return ((TextView) a.findViewById(R.id.cmTimer)).getText().toString();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
    }

    /** Opens the save dialog (prefilled with the time name), types the name and presses its Save. */
    private static Dialog saveAs(Record_Activity a, String name) {
        a.findViewById(R.id.save).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        EditText field = d.findViewById(R.id.recording_name);
        // The dialog's name field must start with the same name the timed file got.
        assertEquals(Record_Activity.recordingName, field.getText().toString());
        field.setText(name);
        click(d, R.id.save_record);
        return d;
    }

    private static void assertSavingThenPlays(Record_Activity a, String path) {
        // The progress dialog must be showing right after a save.
        assertEquals("Saving audio...", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
        idle(4);
        // After 4.1 s PlayActivity has not started, yet after about 5.2 s it has, so the delay
        // lies between these two times.
        assertNull(next(a));
        idle(1);
        Intent i = next(a);
        assertEquals(PlayActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(path, i.getStringExtra("recording_path"));
        // Once playback opens, the record panel is hidden again.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.bottomlayout).getVisibility());
    }

    private static Intent permissionsGiven(Record_Activity a, int code, int... results) {
        // Only the result codes matter to the screen, so the permission names are left as nulls of
        // the same count.
        a.onRequestPermissionsResult(code, new String[results.length], results);
        return next(a);
    }

    @Test
    public void recordWritesTimedFileShowsPanelAndCountsHhMmSs() {
        Record_Activity a = open(RECORD_AUDIO, READ_MEDIA_AUDIO);
        a.findViewById(R.id.record_image).performClick();
        String dir = a.getExternalFilesDir(null) + "/Audio_recordings/";
        // The name is Record_ with a four-digit group, then five two-digit groups, then .mp3, all
        // in Audio_recordings.
        assertTrue(a.outputPath, a.outputPath.matches(Pattern.quote(dir) + "Record_\\d{4}(_\\d\\d){5}\\.mp3"));
        assertTrue(new File(dir).isDirectory());
        assertEquals(a.outputPath, shadowOf(a.recorder).getOutputPath());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(a.recorder).getState());
        assertEquals("Recording started...", toast());
        assertEquals(View.VISIBLE, a.findViewById(R.id.bottomlayout).getVisibility());
        idle(5);
        assertEquals("00:00:05", timer(a));
        // Moving the clock 62 minutes with no looper run, then one short idle, gives 01:02:05, so
        // the timer shows elapsed clock time rather than counting its own ticks.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(62));
        idle(0);
        assertEquals("01:02:05", timer(a));
    }

    @Test
    public void pauseThenResumeGoesOnFromTheStoppedTime() throws Exception {
        Record_Activity a = recording(5);
        View button = a.findViewById(R.id.start_record);
        button.performClick();
        assertFalse(Record_Activity.isRecording);
        assertEquals("Recording paused", toast());
        // While paused, 10 s pass and the timer stays at 00:00:05.
        idle(10);
        assertEquals("00:00:05", timer(a));
        button.performClick();
        assertTrue(Record_Activity.isRecording);
        assertEquals("Recording Resumed", toast());
        // On resume it counts on from 5, so 3 more seconds show 00:00:08.
        idle(3);
        assertEquals("00:00:08", timer(a));
    }

    @Test
    public void saveRenamesToTypedNameAndOpensPlayerAfterTheWait() throws Exception {
        Record_Activity a = recording(2);
        freeBlocks(TEN_MB_BLOCKS * 10);
        // The time name is the recording's file name without .mp3.
        assertEquals(new File(a.outputPath).getName(), Record_Activity.recordingName + ".mp3");
        // A typed .mp3 is not doubled: Meeting.mp3 saves as Meeting.mp3, and the file is moved
        // there, so the timed file is gone.
        Dialog d = saveAs(a, "Meeting.mp3");
        File saved = new File(a.getExternalFilesDir(null), "Audio_recordings/Meeting.mp3");
        assertEquals(3, saved.length());
        assertFalse(new File(a.outputPath).exists());
        assertFalse(d.isShowing());
        assertSavingThenPlays(a, saved.getAbsolutePath());

        File second = new File(recording(a, 1).outputPath);
        // Meeting becomes Meeting.mp3, which already exists, so the dialog stays open and neither
        // file is touched.
        Dialog again = saveAs(a, "Meeting");
        assertEquals("File name already exists", toast());
        assertTrue(again.isShowing());
        assertTrue(second.exists() && saved.exists());
    }

    @Test
    public void aNewRecordingAndLeavingTheScreenReleaseTheRecorder() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RECORD_AUDIO, READ_MEDIA_AUDIO);
        ActivityController<Record_Activity> c = Robolectric.buildActivity(Record_Activity.class).setup();
        c.get().findViewById(R.id.record_image).performClick();
        MediaRecorder first = c.get().recorder;
        // A second record press must release the first recorder before it starts a new one.
        c.get().findViewById(R.id.record_image).performClick();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(first).getState());
        MediaRecorder second = c.get().recorder;
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(second).getState());
        // Destroying the screen releases the recorder that is still recording.
        c.destroy();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(second).getState());
    }

    @Test
    public void discardDeletesTheFileAndHidesThePanel() throws Exception {
        Record_Activity a = recording(1);
        a.findViewById(R.id.discart).performClick();
        // The panel's discard button opens a confirm dialog, and its own discart button does the
        // deleting.
        click(ShadowAlertDialog.getLatestAlertDialog(), R.id.discart);
        assertFalse(new File(a.outputPath).exists());
        assertEquals("Recording discorded", toast());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.bottomlayout).getVisibility());
    }

    @Test
    public void backWhileRecordingPausesAndSaveKeepsTheTimeName() throws Exception {
        Record_Activity a = recording(3);
        freeBlocks(TEN_MB_BLOCKS * 10);
        // Back during a recording pauses it; the timer then stays at 3 s while 2 s pass.
        a.onBackPressed();
        assertFalse(Record_Activity.isRecording);
        idle(2);
        assertEquals("00:00:03", timer(a));
        // Save from the back dialog keeps the timed file under its own name and goes on to the
        // same saving flow as the save dialog.
        click(ShadowAlertDialog.getLatestAlertDialog(), R.id.save_1);
        assertTrue(new File(a.outputPath).exists());
        assertSavingThenPlays(a, a.outputPath);
    }

    @Test
    public void backWithoutPanelExitsOnTheSecondPress() {
        Record_Activity a = open();
        a.onBackPressed();
        assertEquals("Press again to exit App.", toast());
        assertFalse(a.isFinishing());
        // The second back starts the home screen, kills the process and finishes.
        a.onBackPressed();
        assertTrue(next(a).hasCategory(Intent.CATEGORY_HOME));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(a.isFinishing());
    }

    @Test
    public void notificationPermissionIsAskedOnTheFirstRunOnly() {
        // The first open asks for POST_NOTIFICATIONS with request code 3; a second open in the
        // same test asks for nothing.
        PermissionsRequest r = shadowOf(open()).getLastRequestedPermission();
        assertArrayEquals(new String[]{POST_NOTIFICATIONS}, r.requestedPermissions);
        assertEquals(3, r.requestCode);
        assertNull(shadowOf(open()).getLastRequestedPermission());
    }

    @Test
    public void recordAsksOnlyForMissingPermissionsAndToastsTheAnswer() {
        Record_Activity a = open();
        a.findViewById(R.id.record_image).performClick();
        PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        // With no grants, record asks for both permissions under code 1 and creates no recorder.
        assertArrayEquals(new String[]{RECORD_AUDIO, READ_MEDIA_AUDIO}, r.requestedPermissions);
        assertEquals(1, r.requestCode);
        assertNull(a.recorder);
        shadowOf(a.getApplication()).grantPermissions(RECORD_AUDIO);
        a.findViewById(R.id.record_image).performClick();
        // With RECORD_AUDIO already granted, only READ_MEDIA_AUDIO is asked for.
        assertArrayEquals(new String[]{READ_MEDIA_AUDIO}, shadowOf(a).getLastRequestedPermission().requestedPermissions);
        // Any denied result toasts Permission Denied, and all granted toasts Start Recording; in
        // neither case does the panel show, so a result does not start a recording.
        permissionsGiven(a, 1, PERMISSION_GRANTED, PERMISSION_DENIED);
        assertEquals("Permission Denied", toast());
        permissionsGiven(a, 1, PERMISSION_GRANTED, PERMISSION_GRANTED);
        assertEquals("Start Recording", toast());
        permissionsGiven(a, 1, PERMISSION_DENIED);
        assertEquals("Permission Denied", toast());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.bottomlayout).getVisibility());
    }

    @Test
    public void listButtonOpensCategoriesOnlyWithTheAudioGrant() {
        Record_Activity a = open();
        a.findViewById(R.id.show_listofFiles).performClick();
        PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        assertArrayEquals(new String[]{READ_MEDIA_AUDIO}, r.requestedPermissions);
        // The list button asks for READ_MEDIA_AUDIO under code 2 and opens nothing until the
        // answer comes.
        assertEquals(2, r.requestCode);
        assertNull(next(a));
        assertNull(permissionsGiven(a, 2, PERMISSION_DENIED));
        assertEquals("Permission Denied", toast());
        assertEquals(Category_Activity.class.getName(), permissionsGiven(a, 2, PERMISSION_GRANTED).getComponent().getClassName());
        // When the grant is already held, the list button opens Category_Activity straight away.
        shadowOf(a.getApplication()).grantPermissions(READ_MEDIA_AUDIO);
        a.findViewById(R.id.show_listofFiles).performClick();
        assertEquals(Category_Activity.class.getName(), next(a).getComponent().getClassName());
    }

    @Test
    public void typedNameLosesOnlyItsLastExtensionAndLeadingDotIsKept() throws Exception {
        Record_Activity a = recording(1);
        freeBlocks(TEN_MB_BLOCKS);
        // Only the last extension is dropped before .mp3 is added, so a.b.mp3 stays a.b.mp3; with
        // exactly TEN_MB_BLOCKS free, the save succeeds.
        saveAs(a, "a.b.mp3");
        assertEquals("a.b.mp3", a.savedFile.getName());
        assertTrue(a.savedFile.exists());
        // The 5 s wait lets the first save's flow finish before the next recording starts.
        idle(5);
        // A leading dot is not taken as an extension, so .x becomes .x.mp3.
        saveAs(recording(a, 1), ".x");
        assertEquals(".x.mp3", a.savedFile.getName());
        assertTrue(a.savedFile.exists());
    }

    @Test
    public void bothSavePathsNeedTenMegabytesFree() throws Exception {
        Record_Activity a = recording(1);
        // One block short of 10 MB makes both the save dialog and the back dialog refuse with a
        // low-space toast and stay open.
        freeBlocks(TEN_MB_BLOCKS - 1);
        Dialog d = saveAs(a, "x");
        assertEquals("Device running at low space", toast());
        assertTrue(d.isShowing());
        assertNull(a.savedFile);
        ShadowToast.reset();
        a.onBackPressed();
        AlertDialog back = ShadowAlertDialog.getLatestAlertDialog();
        click(back, R.id.save_1);
        assertEquals("Device running at low space", toast());
        assertTrue(back.isShowing());
        freeBlocks(TEN_MB_BLOCKS);
        // With exactly 10 MB free, the back dialog's save succeeds and closes it.
        click(back, R.id.save_1);
        assertFalse(back.isShowing());
        // The earlier save dialog, still open, can then save under the typed name x.
        click(d, R.id.save_record);
        assertTrue(new File(a.getExternalFilesDir(null), "Audio_recordings/x.mp3").exists());
    }

    @Test
    public void backDialogCancelKeepsAndDiscardDeletes() throws Exception {
        Record_Activity a = recording(1);
        a.onBackPressed();
        // Cancel in the back dialog keeps the recording and its panel; discard in the same dialog
        // deletes the file and hides the panel.
        click(ShadowAlertDialog.getLatestAlertDialog(), R.id.Cancel_3);
        assertEquals(View.VISIBLE, a.findViewById(R.id.bottomlayout).getVisibility());
        a.onBackPressed();
        click(ShadowAlertDialog.getLatestAlertDialog(), R.id.discart_1);
        assertFalse(new File(a.outputPath).exists());
        assertEquals("Recording discorded", toast());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.bottomlayout).getVisibility());
    }

    @Test
    public void returningToTheScreenResetsTheExitPress() {
        ActivityController<Record_Activity> c = Robolectric.buildActivity(Record_Activity.class).setup();
        c.get().onBackPressed();
        // Pausing and resuming the screen clears the first back press, so the next back toasts
        // again instead of exiting: two toasts, no finish and no kill.
        c.pause().resume();
        c.get().onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(c.get().isFinishing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }
}
