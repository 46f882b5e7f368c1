/*
 * Drives the app's three playback screens through Robolectric, a shadow media player and a paused
 * main looper, so each test controls time and reads the results from views and shadows. The helper
 * files() creates small audio files whose shadow length is 5 s. Screens are started with an Intent
 * whose extras choose what plays: recording_path or a data Uri for PlayActivity, and pos or
 * fileName for the list players. Tests then press buttons, tap the seek bar, let looper time pass,
 * and check the file name, the progress text, the play icon and whether the player is released.
 */
package com.simple.voice.recorder.recording;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.simple.voice.recorder.recording.trimmer.RingdroidEditActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Jobs 15-17: PlayActivity, PlaybackActivity and TrimmedPlaybackActivity, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class PlayersTest {
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        // Static ad fields on Category_Activity are cleared before each test so that no ad object
        // from an earlier test carries over into this one.
        Category_Activity.interstitialAd = null;
        Category_Activity.fallbackInterstitialAd = null;
    }

    /** Writes the files into the folder, gives the speaker 5 s of media for each, returns the folder's listing. */
    File[] files(String folder, String... names) throws Exception {
        // The folder sits under the app's external files dir, which is where the screens under
        // test look for Audio_recordings and AppTech_Trimmer.
        File dir = new File(app.getExternalFilesDir(null), folder);
        dir.mkdirs();
        for (String n : names) {
            File f = new File(dir, n);
            Files.write(f.toPath(), new byte[] {1});
            // Each file's content is one byte, so the shadow player needs this registered
            // MediaInfo (5000 ms long, no prepare delay) to open it; without it, setting that path
            // as a data source would not give a playable 5 s source.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        }
        // The listing covers the whole folder, including files written by earlier calls in the
        // same test, and tests pick files from it by index.
        return dir.listFiles();
    }

    <T extends Activity> T start(Class<T> c, Intent i) {
        // setClass sets the Intent's target, so callers only add extras or data; setup() then
        // takes the screen through create, start, resume and visible.
        return Robolectric.buildActivity(c, i.setClass(app, c)).setup().get();
    }

    static void idle(long ms) {
        // The main looper is paused under Robolectric, so player progress updates and completion
        // run only when this advances its clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A user's tap on the seek bar at the given part of its track. */
    static void tapSeekBar(Activity a, float part) {
        SeekBar s = a.findViewById(R.id.seek_bar);
        // The touch x is the given fraction of the track inside the padding; on a 5000 ms track,
        // part 0.8 lands at about 4000 ms and part 0.6 at about 3000 ms.
        float x = s.getPaddingLeft() + part * (s.getWidth() - s.getPaddingLeft() - s.getPaddingRight());
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same x act as a tap, which moves the thumb there as a user's
        // touch would.
        s.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        s.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 5, 0));
    }

    static int background(View v) {
        // Gives the resource id the view's background drawable was built from, so tests can tell
        // the play icon from the pause icon.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    /**
     * Checks all three signs that a file is playing: its name in the title view, the path set on
     * the player, and the playing state.
     */
    static void assertPlays(Activity a, android.media.MediaPlayer p, File f) {
        assertEquals(f.getName(), text(a, R.id.filename_view));
        assertEquals(DataSource.toDataSource(f.getPath()), shadowOf(p).getDataSource());
        assertTrue(p.isPlaying());
    }

    @Test
    public void playActivityPlaysPausesSeeksTrimsAndOpensRateOnBack() throws Exception {
        File f = files("Audio_recordings", "memo.mp3")[0];
        PlayActivity a = start(PlayActivity.class, new Intent().putExtra("recording_path", f.getPath()));
        assertEquals("memo.mp3", text(a, R.id.filename_view));
        View play = a.findViewById(R.id.playbutton);
        play.performClick();
        // 2050 ms gives the progress updater time to show two whole seconds.
        idle(2050);
        assertTrue(a.mediaPlayer.isPlaying());
        assertEquals(R.drawable.pause2, background(play));
        assertEquals("00:02", text(a, R.id.seekbar_progress));
        play.performClick();
        assertFalse(a.mediaPlayer.isPlaying());
        assertEquals(R.drawable.play2, background(play));
        // Paused at about 2 s, the tap seeks to 0.8 × 5000 = 4000 ms, and the 50 ms idle lets the
        // seek be handled before play resumes from there.
        tapSeekBar(a, 0.8f);
        idle(50);
        play.performClick();
        assertEquals("00:04", text(a, R.id.seekbar_progress));
        // From 4000 ms, another 1100 ms runs past the 5000 ms end, so completion must release the
        // player, set the button back to the play icon and leave the bar at its full 5000.
        idle(1100);
        assertNull(a.mediaPlayer);
        assertEquals(R.drawable.play2, background(play));
        assertEquals(5000, a.seekBar.getProgress());

        // Trim hands the recording's path to the trimmer screen under the extra key
        // was_get_content_intent.
        a.findViewById(R.id.trim).performClick();
        Intent trim = shadowOf(a).getNextStartedActivity();
        assertEquals(RingdroidEditActivity.class.getName(), trim.getComponent().getClassName());
        assertEquals(f.getPath(), trim.getStringExtra("was_get_content_intent"));
        // Back is tested while playing: the player must be released, the screen finished, and
        // RateActivity started.
        play.performClick();
        idle(200);
        a.onBackPressed();
        assertNull(a.mediaPlayer);
        assertTrue(a.isFinishing());
        assertEquals(RateActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // With posi set to 2, a second PlayActivity's back must finish the screen without starting
        // any other screen.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("posi", 2).commit();
        PlayActivity b = start(PlayActivity.class, new Intent().putExtra("recording_path", f.getPath()));
        b.onBackPressed();
        assertTrue(b.isFinishing());
        assertNull(shadowOf(b).getNextStartedActivity());

        // A file Uri in the Intent's data must work in place of the recording_path extra.
        PlayActivity fromData = start(PlayActivity.class, new Intent().setData(Uri.fromFile(f)));
        assertEquals("memo.mp3", text(fromData, R.id.filename_view));
    }

    @Test
    public void leavingAPausedPlayerReleasesIt() throws Exception {
        File f = files("Audio_recordings", "a.mp3")[0];
        // The trimmer folder gets a file too, because TrimmedPlaybackActivity is opened here with
        // only a recording_path extra.
        files("AppTech_Trimmer", "t.mp3");
        for (Class<? extends Activity> c : List.of(PlayActivity.class, PlaybackActivity.class, TrimmedPlaybackActivity.class)) {
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(c, new Intent(app, c).putExtra("recording_path", f.getPath())).setup();
            Activity a = screen.get();
            // PlayActivity's play button has a different id from the FAB on the two list players.
            View play = a.findViewById(c == PlayActivity.class ? R.id.playbutton : R.id.fab_play);
            play.performClick();
            idle(200);
            play.performClick();
            a.onBackPressed();
            // The public mediaPlayer field is read by reflection after back, then the screen is
            // destroyed; the player must end in END, the shadow state that release() leads to.
            MediaPlayer player = (MediaPlayer) c.getField("mediaPlayer").get(a);
            screen.destroy();
            assertEquals(c.getName(), ShadowMediaPlayer.State.END, shadowOf(player).getState());
        }
    }

    @Test
    public void playbackPlaysTheChosenRowSeeksAndCloses() throws Exception {
        File[] fs = files("Audio_recordings", "a.mp3", "b.mp3", "c.mp3");
        // pos is an index into the Audio_recordings listing, so pos 1 picks the second file.
        PlaybackActivity a = start(PlaybackActivity.class, new Intent().putExtra("pos", 1));
        assertEquals(fs[1].getName(), text(a, R.id.filename_view));
        a.findViewById(R.id.fab_play).performClick();
        idle(1100);
        assertPlays(a, a.mediaPlayer, fs[1]);
        assertEquals("00:01", text(a, R.id.seekbar_progress));
        // After about 1 s of play, a tap at 0.6 seeks to 3000 ms, which shows as 00:03.
        tapSeekBar(a, 0.6f);
        idle(150);
        assertEquals("00:03", text(a, R.id.seekbar_progress));
        a.onBackPressed();
        assertNull(a.mediaPlayer);
        assertTrue(a.isFinishing());
    }

    @Test
    public void trimmedPlaybackStartsOnTheFileNamedByTheTrimmer() throws Exception {
        File[] fs = files("AppTech_Trimmer", "a.mp3", "b.mp3", "c.mp3");
        // A full path in fileName chooses the file to play even though no pos is given.
        TrimmedPlaybackActivity a = start(TrimmedPlaybackActivity.class, new Intent().putExtra("fileName", fs[2].getPath()));
        a.findViewById(R.id.fab_play).performClick();
        idle(1100);
        assertPlays(a, a.mediaPlayer, fs[2]);
        tapSeekBar(a, 0.6f);
        idle(150);
        assertEquals("00:03", text(a, R.id.seekbar_progress));
        a.onBackPressed();
        assertNull(a.mediaPlayer);
        assertTrue(a.isFinishing());
    }

    @Test
    public void previousAndNextWrapAroundInBothLists() throws Exception {
        File[] rec = files("Audio_recordings", "a.mp3", "b.mp3", "c.mp3");
        PlaybackActivity p = start(PlaybackActivity.class, new Intent().putExtra("pos", 0));
        // From pos 0, previous wraps to the last file, and next from there wraps back to the
        // first; each step starts playback at once.
        p.findViewById(R.id.previous_record).performClick();
        assertPlays(p, p.mediaPlayer, rec[2]);
        p.findViewById(R.id.next_record).performClick();
        assertPlays(p, p.mediaPlayer, rec[0]);

        File[] trim = files("AppTech_Trimmer", "x.mp3", "y.mp3");
        // The trimmer list has two files, so the same wrap is checked on a list of a different
        // length.
        TrimmedPlaybackActivity t = start(TrimmedPlaybackActivity.class, new Intent().putExtra("pos", 0));
        t.findViewById(R.id.previous_record).performClick();
        assertPlays(t, t.mediaPlayer, trim[1]);
        t.findViewById(R.id.next_record).performClick();
        assertPlays(t, t.mediaPlayer, trim[0]);
    }

    @Test
    public void trimmedPlaybackKeepsPosWhenFileNameIsNoFullPath() throws Exception {
        File[] fs = files("AppTech_Trimmer", "a.mp3", "b.mp3", "c.mp3");
        // fileName here is a bare name, not a path, so pos 1 still decides the file, and the third
        // file named by fileName is not chosen.
        TrimmedPlaybackActivity a = start(TrimmedPlaybackActivity.class,
                new Intent().putExtra("pos", 1).putExtra("fileName", fs[2].getName()));
        assertEquals(fs[1].getName(), text(a, R.id.filename_view));
        a.findViewById(R.id.fab_play).performClick();
        idle(200);
        assertPlays(a, a.mediaPlayer, fs[1]);
    }
}
