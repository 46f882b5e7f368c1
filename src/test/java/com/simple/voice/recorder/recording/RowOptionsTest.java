/*
 * Drives the options dialog that each list row of Category_Activity opens, under Robolectric,
 * using the file, launch, row, tab and text helpers of CategoryActivityTest. option opens a row's
 * menu and taps one item, and rename and delete build on it. allOptions walks one tab through
 * details, share, trim, ringtone, delete and rename, in that order; the first two tests run it for
 * tab 0 with folder REC and for tab 1 with TRIM. The other tests loop over both tabs for failed
 * renames, the delete confirmation and a ringtone without the write-settings grant.
 */
package com.simple.voice.recorder.recording;

import static com.simple.voice.recorder.recording.CategoryActivityTest.REC;
import static com.simple.voice.recorder.recording.CategoryActivityTest.TRIM;
import static com.simple.voice.recorder.recording.CategoryActivityTest.file;
import static com.simple.voice.recorder.recording.CategoryActivityTest.launch;
import static com.simple.voice.recorder.recording.CategoryActivityTest.row;
import static com.simple.voice.recorder.recording.CategoryActivityTest.tab;
import static com.simple.voice.recorder.recording.CategoryActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.simple.voice.recorder.recording.trimmer.RingdroidEditActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

/** The options dialog of a row on both tabs: details, share, trim, ringtone, delete, rename. */
@RunWith(RobolectricTestRunner.class)
public class RowOptionsTest {

    @Before
    public void setUp() throws Exception {
        new CategoryActivityTest().resetStatics();
        // FileProvider keeps its path strategies in a static cache keyed by authority. Clearing it
        // makes each test build the mapping again from its own application's directories, which
        // the share URI assertions depend on.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Sets the WRITE_SETTINGS app-op for this process's uid and package in Robolectric's
     * AppOpsManager shadow: MODE_ALLOWED for true, MODE_ERRORED for false. The ringtone tests use
     * it to choose between setting the ringtone and being sent to the system write-settings
     * screen.
     */
    static void canWriteSettings(boolean allowed) {
        AppOpsManager ops = RuntimeEnvironment.getApplication().getSystemService(AppOpsManager.class);
        shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(),
                RuntimeEnvironment.getApplication().getPackageName(),
                allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    /** Opens the row's options and taps one; returns the dialog shown last. */
    static Dialog option(Category_Activity a, int tab, String name, int id) {
        row(a, tab, name).findViewById(R.id.option_menu).performClick();
        // Here the latest dialog is the options menu just shown. After the tap it is either a new
        // dialog the item opened (details, delete confirmation, rename) or still the menu when the
        // item starts an activity instead.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        return ShadowDialog.getLatestDialog();
    }

    static void rename(Category_Activity a, int tab, String name, String typed) {
        // The tests type both a full name such as c.mp3 and a bare b, which is expected to clash
        // with the existing b.mp3.
        Dialog d = option(a, tab, name, R.id.rename);
        ((EditText) d.findViewById(R.id.recording_name)).setText(typed);
        d.findViewById(R.id.save_button).performClick();
    }

    static void delete(Category_Activity a, int tab, String name, int button) {
        option(a, tab, name, R.id.delete).findViewById(button).performClick();
        // One second on the main looper lets the work posted after the confirm or cancel button
        // run, such as the list update and the toast, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Every option on one row of the given tab, as a user goes through them. */
    private void allOptions(int tab, String folder) throws IOException {
        long when = 1700000000000L;
        // 51200 bytes is 51200 / 1024 = 50 kilobytes, shown as 50  kb in details and as 50.00 KB
        // in the row; b.mp3 is there only to be deleted later.
        File a = file(folder, "a.mp3", 51200, when);
        File b = file(folder, "b.mp3", 10240, when);
        canWriteSettings(true);
        // Registered before launch and for a.mp3's path only: 125000 ms is 125 s, that is 2 min 5
        // s, which details shows as 02:05.
        ShadowMediaMetadataRetriever.addMetadata(a.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "125000");
        Category_Activity act = launch();

        Dialog details = option(act, tab, "a.mp3", R.id.details);
        assertEquals("02:05", text(details.getWindow().getDecorView(), R.id.file_length));
        assertEquals("a.mp3", text(details.getWindow().getDecorView(), R.id.record_name));
        assertEquals(a.getPath(), text(details.getWindow().getDecorView(), R.id.file_path));
        assertEquals("50  kb", text(details.getWindow().getDecorView(), R.id.Record_size));
        // The date is compared with the row's own time text rather than a literal, so the check
        // holds in any time zone or locale.
        assertEquals(text(row(act, tab, "a.mp3"), R.id.file_timeAdded), text(details.getWindow().getDecorView(), R.id.date_formate));
        details.findViewById(R.id.ok).performClick();
        assertFalse(details.isShowing());

        option(act, tab, "a.mp3", R.id.share);
        // Share starts a chooser, so the send intent and its EXTRA_STREAM URI are read from the
        // chooser's EXTRA_INTENT. The URI uses the app's FileProvider authority, and its path is
        // the provider's external_files root followed by the tab's folder and the file name.
        Intent chooser = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.simple.voice.recorder.recording.provider", uri.getAuthority());
        assertEquals("/external_files/" + folder + "/a.mp3", uri.getPath());

        option(act, tab, "a.mp3", R.id.trim);
        // Trim opens RingdroidEditActivity with the plain file path, not a URI, in the
        // was_get_content_intent extra.
        Intent trim = shadowOf(act).getNextStartedActivity();
        assertEquals(RingdroidEditActivity.class.getName(), trim.getComponent().getClassName());
        assertEquals(a.getPath(), trim.getStringExtra("was_get_content_intent"));

        option(act, tab, "a.mp3", R.id.ringtone);
        // With the grant allowed, the ringtone option toasts success. The system default ringtone
        // URI must then resolve to all 51200 bytes of a.mp3, so the file itself was registered.
        assertEquals("set successfully", ShadowToast.getTextOfLatestToast());
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(act, RingtoneManager.TYPE_RINGTONE);
        assertEquals(51200, act.getContentResolver().openInputStream(ringtone).readAllBytes().length);

        // Confirming with R.id.delete removes b.mp3 both from disk and from the list.
        delete(act, tab, "b.mp3", R.id.delete);
        assertFalse(b.exists());
        assertNull(row(act, tab, "b.mp3"));

        // Renaming must move the file on disk and update the row's data. After
        // notifyDataSetChanged and a looper pass, the rebound row shows c.mp3 at 50.00 KB, and
        // details, trim and share all use c.mp3's path. With b.mp3 deleted, c.mp3 is the only row,
        // so the first file_name and file_size views that text finds belong to it.
        rename(act, tab, "a.mp3", "c.mp3");
        assertFalse(a.exists());
        File c = new File(a.getParentFile(), "c.mp3");
        assertTrue(c.exists());
        RecyclerView list = tab(act, tab).findViewById(R.id.recycler_items);
        list.getAdapter().notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("c.mp3", text(list, R.id.file_name));
        assertEquals("50.00 KB", text(list, R.id.file_size));
        View renamed = option(act, tab, "c.mp3", R.id.details).getWindow().getDecorView();
        assertEquals("c.mp3", text(renamed, R.id.record_name));
        assertEquals(c.getPath(), text(renamed, R.id.file_path));
        option(act, tab, "c.mp3", R.id.trim);
        assertEquals(c.getPath(), shadowOf(act).getNextStartedActivity().getStringExtra("was_get_content_intent"));
        option(act, tab, "c.mp3", R.id.share);
        uri = ((Intent) shadowOf(act).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("/external_files/" + folder + "/c.mp3", uri.getPath());
    }

    @Test
    public void recordingRowOptionsWork() throws IOException {
        allOptions(0, REC);
    }

    @Test
    public void trimmedRowOptionsWork() throws IOException {
        allOptions(1, TRIM);
    }

    @Test
    public void renameToAnExistingNameOrAFailedRenameToastsAndKeepsTheFiles() throws IOException {
        // Runs once per tab with that tab's folder; each pass launches a new activity over files
        // created for that folder.
        for (int t = 0; t < 2; t++) {
            String folder = t == 0 ? REC : TRIM;
            File a = file(folder, "a.mp3", 10, 0), b = file(folder, "b.mp3", 10, 0);
            Category_Activity act = launch();
            // A bare b clashes with the existing b.mp3, so the app toasts and both files stay.
            rename(act, t, "a.mp3", "b");
            assertEquals("File name already exists", ShadowToast.getTextOfLatestToast());
            assertTrue(a.exists() && b.exists());
            // A name containing slashes points into directories that do not exist, so the rename
            // fails and a.mp3 keeps both its file and its row.
            rename(act, t, "a.mp3", "no/such/folder");
            assertEquals("Rename failed", ShadowToast.getTextOfLatestToast());
            assertTrue(a.exists());
            assertNotNull(row(act, t, "a.mp3"));
        }
    }

    @Test
    public void deleteAsksFirstAndTheLastRowLeavesTheEmptyState() throws IOException {
        for (int t = 0; t < 2; t++) {
            File a = file(t == 0 ? REC : TRIM, "a.mp3", 10, 0);
            Category_Activity act = launch();
            // Cancel on the confirmation must leave the file; only the delete button removes it.
            delete(act, t, "a.mp3", R.id.Cancel);
            assertTrue(a.exists());
            delete(act, t, "a.mp3", R.id.delete);
            assertFalse(a.exists());
            assertEquals("Recording deleted successfully", ShadowToast.getTextOfLatestToast());
            // a.mp3 was the tab's only file, so deleting it shows the empty-state views tv1 and
            // tv2.
            assertEquals(View.VISIBLE, tab(act, t).findViewById(R.id.tv1).getVisibility());
            assertEquals(View.VISIBLE, tab(act, t).findViewById(R.id.tv2).getVisibility());
        }
    }

    @Test
    public void ringtoneWithoutTheGrantOpensWriteSettings() throws IOException {
        // The grant is refused once for both passes. The ringtone option must then start
        // ACTION_MANAGE_WRITE_SETTINGS for this package and show no toast at all.
        canWriteSettings(false);
        for (int t = 0; t < 2; t++) {
            file(t == 0 ? REC : TRIM, "a.mp3", 10, 0);
            Category_Activity act = launch();
            option(act, t, "a.mp3", R.id.ringtone);
            Intent intent = shadowOf(act).getNextStartedActivity();
            assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, intent.getAction());
            assertEquals("package:" + act.getPackageName(), intent.getDataString());
            assertNull(ShadowToast.getTextOfLatestToast());
        }
    }
}
