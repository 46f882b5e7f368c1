/*
 * Robolectric tests that drive Category_Activity against real files written under the app's
 * external files directory, one folder per tab. Each test first clears the static fields shared
 * between screens, because statics outlive an activity and would carry lists or ads into the next
 * test. The helpers launch the screen and drain the main looper, find a tab's fragment view and a
 * row by file name, and click a row and wait for the started intent.
 */
package com.simple.voice.recorder.recording;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import app.recorder.ui.RecordedListAdapter;
import app.recorder.ui.RecordedListFragment;
import app.recorder.ui.TrimmedListAdapter;
import app.recorder.ui.TrimmedListFragment;

/** The list screen: tabs, banner, both lists and the tap that opens a player. */
@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest {

    /**
     * The folder whose files appear on tab 0 and the folder whose files appear on tab 1, as the
     * tests below check.
     */
    static final String REC = "Audio_recordings", TRIM = "AppTech_Trimmer";

    @Before
    public void resetStatics() {
        Category_Activity.interstitialAd = null;
        Category_Activity.fallbackInterstitialAd = null;
        Category_Activity.appContext = null;
        RecordedListAdapter.recordings = null;
        TrimmedListAdapter.recordings = null;
        RecordedListFragment.adapter = null;
        RecordedListFragment.audioFiles = null;
        TrimmedListFragment.trimmedFiles = null;
    }

    /**
     * Writes bytes zero bytes and sets the modification time. Size and time are what the rows show
     * as size and date. mkdirs tolerates an existing folder.
     */
    static File file(String folder, String name, int bytes, long modified) throws IOException {
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), folder);
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[bytes]);
        }
        f.setLastModified(modified);
        return f;
    }

    static Category_Activity launch() {
        Category_Activity activity = Robolectric.buildActivity(Category_Activity.class).setup().get();
        // Runs work queued on the main looper during setup, so anything the screen posted is done
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The root view of the tab's fragment (0 recordings, 1 trimmed). */
    static View tab(Category_Activity activity, int index) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Index 0 matches the RecordedListFragment; any other index matches the first fragment
            // that is not one.
            if ((index == 0) == (f instanceof RecordedListFragment)) {
                return f.getView();
            }
        }
        throw new AssertionError("no fragment for tab " + index);
    }

    static View row(Category_Activity activity, int tab, String name) {
        // Only attached children are searched, so a row not laid out gives null, and a later
        // text() call on it throws.
        RecyclerView list = tab(activity, tab).findViewById(R.id.recycler_items);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(text(row, R.id.file_name))) {
                return row;
            }
        }
        return null;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The file listed second in f's folder, in the order the players read it. */
    static File second(File f) {
        // Needs at least two entries in the folder; each test that calls this writes two files.
        return f.getParentFile().listFiles()[1];
    }

    static Intent tapAndWait(Category_Activity activity, View row) {
        row.findViewById(R.id.card_view).performClick();
        // Advancing the clock five seconds lets any delayed work the click scheduled run before
        // the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        // Returns null when nothing was started, and the caller's getComponent then throws.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsTwoTabsAndBannerWhenFilesExist() throws IOException {
        // One file in either folder is enough for the banner, while with no files at all no AdView
        // is added.
        file(TRIM, "t.mp3", 10, 0);
        Category_Activity activity = launch();
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Recordings", tabs.getTabAt(0).getText().toString());
        assertEquals("Trimmed Audios", tabs.getTabAt(1).getText().toString());
        ViewGroup banner = activity.findViewById(R.id.ad_view_container);
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getChildAt(0) instanceof AdView);
    }

    @Test
    public void emptyFoldersShowEmptyStatesAndNoBanner() {
        Category_Activity activity = launch();
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.ad_view_container)).getChildCount());
        for (int t = 0; t < 2; t++) {
            assertEquals(View.VISIBLE, tab(activity, t).findViewById(R.id.tv1).getVisibility());
            assertEquals(View.VISIBLE, tab(activity, t).findViewById(R.id.tv2).getVisibility());
        }
    }

    @Test
    public void recordingsTabListsFilesAndTapOpensPlaybackOnThatRow() throws IOException {
        // The expected date is formatted with the same pattern and default zone as the assertion,
        // so it does not depend on where the test runs.
        long when = 1700000000000L;
        File a = file(REC, "a.mp3", 51200, when);
        file(REC, "b.mp3", 2 * 1024 * 1024, when);
        Category_Activity activity = launch();
        assertEquals(View.INVISIBLE, tab(activity, 0).findViewById(R.id.tv1).getVisibility());
        View row = row(activity, 0, "a.mp3");
        assertEquals(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date(when)), text(row, R.id.file_timeAdded));
        // The size uses base 1024 and two decimals: 51200 / 1024 = 50.00 KB, and 2*1024*1024 bytes
        // = 2.00 MB.
        assertEquals("50.00 KB", text(row, R.id.file_size));
        assertEquals("2.00 MB", text(row(activity, 0, "b.mp3"), R.id.file_size));

        // The row for the folder's second file must start the player with pos 1.
        Intent intent = tapAndWait(activity, row(activity, 0, second(a).getName()));
        assertEquals(PlaybackActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("pos", -1));
    }

    @Test
    public void trimmedTabListsFilesAndTapOpensTrimmedPlaybackOnThatRow() throws IOException {
        File x = file(TRIM, "x.mp3", 10240, 0);
        file(TRIM, "y.mp3", 3 * 1024 * 1024, 0);
        Category_Activity activity = launch();
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3.00 MB", text(row(activity, 1, "y.mp3"), R.id.file_size));
        // 10240 / 1024 = 10.00 KB, and 3*1024*1024 bytes = 3.00 MB.
        assertEquals("10.00 KB", text(row(activity, 1, "x.mp3"), R.id.file_size));

        Intent intent = tapAndWait(activity, row(activity, 1, second(x).getName()));
        assertEquals(TrimmedPlaybackActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("pos", -1));
    }
}
