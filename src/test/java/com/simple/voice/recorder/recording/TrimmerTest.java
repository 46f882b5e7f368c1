/*
 * Tests RingdroidEditActivity and AudioFileEditor on audio built in memory: an ADTS stream of 200
 * AAC frames and a one-second, 16-bit mono WAV. write puts the bytes in Audio_recordings under the
 * external files directory, and open starts the trimmer on that path. touch presses the waveform
 * to move markers, and save goes through the name dialog, waits for saveThread and returns the
 * path handed to TrimmedPlaybackActivity. Saved files are compared byte for byte with ranges of
 * the source.
 */
package com.simple.voice.recorder.recording;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;

import com.simple.voice.recorder.recording.trimmer.RingdroidEditActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import audio.AudioFileEditor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

/** The trimmer, its free-name and WAV save paths, and AudioFileEditor refusing foreign files. */
@RunWith(RobolectricTestRunner.class)
public class TrimmerTest {
    final Application app = RuntimeEnvironment.getApplication();
    final File trims = new File(app.getExternalFilesDir(null), "AppTech_Trimmer");

    /** 200 ADTS frames (44.1 kHz, mono) of 17 to 66 bytes: frame i is 7 header bytes and 10 + i % 50 bytes of payload. */
    static byte[] adts() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < 200; i++) {
            int len = 17 + i % 50;
            byte[] f = new byte[len];
            // Each frame's payload is filled with its own index so a misplaced frame shows in the
            // comparison; the header then overwrites the first 7 bytes.
            Arrays.fill(f, (byte) i);
            // FF F1 is the sync word with MPEG-4 and no CRC. 0x50 selects AAC LC at sampling index
            // 4, 44.1 kHz, and 0x40 sets mono. The 13-bit frame length is split into 2 bits in
            // byte 3, 8 in byte 4 and 3 at the top of byte 5. The all-ones buffer fullness (0x1F
            // and the top six bits of 0xFC) marks variable bit rate, and 0xFC's two low bits mean
            // one raw data block.
            byte[] h = {(byte) 0xFF, (byte) 0xF1, 0x50, (byte) (0x40 | len >> 11), (byte) (len >> 3), (byte) ((len & 7) << 5 | 0x1F), (byte) 0xFC};
            System.arraycopy(h, 0, f, 0, 7);
            out.write(f, 0, len);
        }
        return out.toByteArray();
    }

    static int adtsOffset(int frame) {
        int o = 0;
        // Byte offset where a frame starts, the sum of the lengths before it; for example, frame 2
        // starts at 17 + 18 = 35.
        for (int i = 0; i < frame; i++) o += 17 + i % 50;
        return o;
    }

    /** A WAV file of 8000 mono samples at 8 kHz, as the given format and sample size. */
    static byte[] wav(int format, int bits) {
        // 44 header bytes, then 16000 data bytes. The header holds the RIFF size 36 + 16000, a
        // 16-byte fmt chunk with the given format tag, 1 channel, 8000 Hz, byte rate 16000 and
        // block align 2, and then the data chunk. Sample i is written as i * 3 in 16 bits whatever
        // bits says, so with bits 8 the declared sample size differs from the 2-byte samples
        // written.
        ByteBuffer b = ByteBuffer.allocate(44 + 16000).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + 16000).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) format)
                .putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) bits)
                .put("data".getBytes()).putInt(16000);
        for (int i = 0; i < 8000; i++) b.putShort((short) (i * 3));
        return b.array();
    }

    File write(String name, byte[] data) throws IOException {
        File dir = new File(app.getExternalFilesDir(null), "Audio_recordings");
        dir.mkdirs();
        return Files.write(new File(dir, name).toPath(), data).toFile();
    }

    static RingdroidEditActivity open(File f) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), RingdroidEditActivity.class).putExtra("was_get_content_intent", f.getPath());
        return Robolectric.buildActivity(RingdroidEditActivity.class, i).setup().get();
    }

    static String text(RingdroidEditActivity a, int id) {
        return ((android.widget.TextView) a.findViewById(id)).getText().toString();
    }

    static void touch(RingdroidEditActivity a, float x) {
        a.findViewById(R.id.waveform).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
    }

    /** Saves under the typed name and returns the path TrimmedPlaybackActivity is opened on. */
    static String save(RingdroidEditActivity a, String name) throws InterruptedException {
        // Registers stats for the data directory with ShadowStatFs, so any StatFs query the save
        // makes sees 50000 free blocks.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
        a.findViewById(R.id.save).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.filename)).setText(name);
        d.findViewById(R.id.save).performClick();
        // Saving runs on saveThread, and joining it waits for the file to be written. Six seconds
        // of looper time then run the UI steps posted afterwards, until TrimmedPlaybackActivity
        // starts with the path in the fileName extra.
        a.saveThread.join();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(TrimmedPlaybackActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("fileName");
    }

    static byte[] read(String path) throws IOException {
        return Files.readAllBytes(new File(path).toPath());
    }

    @Test
    public void trimmerShowsWaveformMovesMarkersAndSavesTheSelection() throws Exception {
        byte[] src = adts();
        RingdroidEditActivity a = open(write("clip.mp3", src));
        // The waveform bitmap is 320 pixels wide. 200 frames of 1024 samples at 44100 Hz last
        // 4.644 s, shown as End: 4.64 s.
        assertEquals(320, ((BitmapDrawable) ((ImageView) a.findViewById(R.id.waveform)).getDrawable()).getBitmap().getWidth());
        assertEquals("Start: 0.00 s", text(a, R.id.start_time));
        assertEquals("End: 4.64 s", text(a, R.id.end_time));
        // Touches at 80 and 240 of 320 pixels put the markers at a quarter and three quarters:
        // 4.644 × 0.25 = 1.161 s and 4.644 × 0.75 = 3.483 s, which are frames 50 and 150 of 200.
        touch(a, 80);
        touch(a, 240);
        assertEquals("Start: 1.16 s", text(a, R.id.start_time));
        assertEquals("End: 3.48 s", text(a, R.id.end_time));
        // The typed name cut becomes cut.mp3 in AppTech_Trimmer, and its bytes are frames 50 to
        // 149 copied unchanged, headers included.
        String out = save(a, "cut");
        assertEquals(new File(trims, "cut.mp3").getPath(), out);
        assertArrayEquals(Arrays.copyOfRange(src, adtsOffset(50), adtsOffset(150)), read(out));
    }

    @Test
    public void saveTakesTheNextFreeNumberAndWritesWavSourcesAsWav() throws Exception {
        // With cut.mp3 already present, the same typed name gets the first free number: cut0.mp3,
        // then cut1.mp3 once cut0.mp3 exists.
        trims.mkdirs();
        new File(trims, "cut.mp3").createNewFile();
        RingdroidEditActivity a = open(write("clip.mp3", adts()));
        assertEquals(new File(trims, "cut0.mp3").getPath(), save(a, "cut"));
        assertEquals(new File(trims, "cut1.mp3").getPath(), save(a, "cut"));

        byte[] src = wav(1, 16);
        RingdroidEditActivity w = open(write("w.wav", src));
        // A single touch at 100 moves only the start; the end stays at the end of the data.
        touch(w, 100);
        String out = save(w, "my wav-1");
        // A WAV source is saved as WAV in the external storage root rather than in
        // AppTech_Trimmer, and the space and hyphen of my wav-1 are dropped from the name.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "mywav1.wav").getPath(), out);
        AudioFileEditor back = new AudioFileEditor(out, f -> true);
        assertTrue(back.wav);
        assertEquals(8000, back.sampleRate);
        byte[] written = read(out);
        // Only the data after the 44-byte header is compared. The saved data starts 6144 bytes
        // (3072 samples) into the source's data and runs to its end.
        assertArrayEquals(Arrays.copyOfRange(src, 44 + 3 * 2048, src.length), Arrays.copyOfRange(written, 44, written.length));
    }

    @Test
    public void foreignFilesAreRefused() throws Exception {
        // A .mp3 file whose bytes are not audio at all makes the trimmer show an error dialog
        // instead of the editor.
        open(write("g.mp3", "not audio at all".getBytes()));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        assertEquals("This file can't be read.", shadowOf(d).getMessage().toString());
        // AudioFileEditor must throw IOException both for the 8-bit WAV and for an empty file;
        // fail() catches a constructor that returns normally. Both writes reuse x.wav.
        for (byte[] data : new byte[][] {wav(1, 8), new byte[0]}) {
            try {
                new AudioFileEditor(write("x.wav", data).getPath(), f -> true);
                fail();
            } catch (IOException expected) {
            }
        }
    }
}
