package audio;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Reads an AAC file in ADTS frames (what the recorder writes) or a 16-bit PCM WAV file into
 * frames: the byte offset of each frame in the file and one level per frame for the waveform.
 * A run of frames is written back out as a file of the same kind; nothing is decoded.
 * Any other file is refused with an IOException.
 */
public class AudioFileEditor {

    /**
     * The constructor calls this for every frame without a null check, so a listener is required.
     */
    public interface ProgressListener {
        /**
         * frac is the part of the file read so far, 0 to 1. Returning false stops the reading.
         */
        boolean reportProgress(double frac);
    }

    /** ADTS sampling-frequency index to Hz. */
    public static final int[] ADTS_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};

    public final File file;
    public boolean wav;
    public int sampleRate, channels, numFrames;
    /** One ADTS frame holds 1024 samples per channel; WAV frames are cut to the same size. */
    public int samplesPerFrame = 1024;
    /** Byte offset of each frame in the file, then the end of the last frame (numFrames + 1 entries). */
    public int[] frameOffsets;
    /** ADTS: the frame's size in bytes. WAV: the frame's peak sample value. */
    public int[] frameLevels;

    public AudioFileEditor(String path, ProgressListener listener) throws IOException {
        file = new File(path);
        ArrayList<Integer> offsets = new ArrayList<>();
        ArrayList<Integer> levels = new ArrayList<>();
        long end;
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            long length = in.length();
            // Sixteen bytes because the "fmt " fields are read into the same buffer; the first
            // read only needs 12.
            byte[] h = new byte[16];
            in.read(h, 0, 12);
            // "RIFF" at byte 0 and "WAVE" at byte 8; a file shorter than 12 bytes leaves zeros
            // there and is read as ADTS.
            wav = new String(h, 0, 4, StandardCharsets.US_ASCII).equals("RIFF")
                    && new String(h, 8, 4, StandardCharsets.US_ASCII).equals("WAVE");
            if (wav) {
                // Chunks follow the 12-byte RIFF header; "fmt " comes before "data".
                int format = 0, bits = 0;
                long dataStart = -1;
                end = 0;
                in.seek(12);
                // Stops once "data" is found, or when fewer than 8 bytes remain for a chunk
                // header.
                while (dataStart < 0 && in.getFilePointer() + 8 <= length) {
                    in.readFully(h, 0, 8);
                    int size = ByteBuffer.wrap(h, 4, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
                    // Chunks are padded to an even length, e.g. a size of 5 puts the next chunk 6
                    // bytes on.
                    long next = in.getFilePointer() + size + (size & 1);
                    String id = new String(h, 0, 4, StandardCharsets.US_ASCII);
                    if (id.equals("fmt ")) {
                        // Only the first 16 bytes of "fmt " are used; the seek to next skips any
                        // extra.
                        in.readFully(h, 0, 16);
                        ByteBuffer f = ByteBuffer.wrap(h).order(ByteOrder.LITTLE_ENDIAN);
                        format = f.getShort(0);
                        channels = f.getShort(2);
                        sampleRate = f.getInt(4);
                        bits = f.getShort(14);
                    } else if (id.equals("data")) {
                        dataStart = in.getFilePointer();
                        // A data size larger than the file is cut at the file's end.
                        end = Math.min(dataStart + size, length);
                    }
                    in.seek(next);
                }
                if (format != 1 || bits != 16 || channels < 1 || dataStart < 0) {
                    throw new IOException("Not a 16-bit PCM WAV file: " + path);
                }
                // One frame's bytes: 1024 samples × channels × 2, e.g. 4096 for stereo.
                byte[] buf = new byte[samplesPerFrame * channels * 2];
                for (long pos = dataStart; pos < end; pos += buf.length) {
                    // The last frame may be shorter than buf.
                    int n = (int) Math.min(buf.length, end - pos);
                    in.seek(pos);
                    in.readFully(buf, 0, n);
                    int peak = 0;
                    for (int i = 0; i + 1 < n; i += 2) {
                        // Little-endian signed sample, widened to int before abs, so -32768 gives
                        // 32768 and the peak stays within 0 to 32768.
                        peak = Math.max(peak, Math.abs((short) ((buf[i] & 0xFF) | (buf[i + 1] << 8))));
                    }
                    offsets.add((int) pos);
                    levels.add(peak);
                    if (!listener.reportProgress((double) pos / length)) {
                        // Reading stops after this frame, so the last offset is the end of the
                        // frame just read.
                        end = Math.min(pos + buf.length, end);
                        break;
                    }
                }
            } else {
                // Each ADTS frame starts with a 7-byte header (9 with CRC): sync 0xFFF, layer 0,
                // sampling index, channel configuration and the frame length, header included.
                long pos = 0;
                while (pos < length) {
                    in.seek(pos);
                    // readFully throws if fewer than 7 bytes are left at pos.
                    in.readFully(h, 0, 7);
                    int rate = (h[2] >> 2) & 0xF;
                    // The 13-bit length spans bytes 3 to 5, e.g. h[4] = 0x10 and h[5] = 0x20 (low
                    // bits of h[3] zero) give 128 + 1 = 129.
                    int frameLength = ((h[3] & 3) << 11) | ((h[4] & 0xFF) << 3) | ((h[5] & 0xFF) >> 5);
                    // The mask keeps the sync bits and the layer bits, ignoring the version and
                    // CRC bits.
                    if ((h[0] & 0xFF) != 0xFF || (h[1] & 0xF6) != 0xF0 || rate >= ADTS_RATES.length
                            || frameLength < 7 || pos + frameLength > length) {
                        throw new IOException("Not an ADTS file: " + path);
                    }
                    // Set again for every frame, so the last frame's values are kept.
                    sampleRate = ADTS_RATES[rate];
                    channels = ((h[2] & 1) << 2) | ((h[3] >> 6) & 3);
                    offsets.add((int) pos);
                    levels.add(frameLength);
                    pos += frameLength;
                    if (!listener.reportProgress((double) pos / length)) {
                        break;
                    }
                }
                // The end of the last frame taken; frames after a stop are left out.
                end = pos;
            }
        }
        numFrames = levels.size();
        if (numFrames == 0) {
            throw new IOException("No audio frames: " + path);
        }
        // One extra entry, so frame i's byte length is frameOffsets[i + 1] - frameOffsets[i].
        frameOffsets = new int[numFrames + 1];
        frameLevels = new int[numFrames];
        for (int i = 0; i < numFrames; i++) {
            frameOffsets[i] = offsets.get(i);
            frameLevels[i] = levels.get(i);
        }
        frameOffsets[numFrames] = (int) end;
    }

    /**
     * Rereads the file at path and throws if it is not a readable ADTS or WAV file.
     */
    public static void verifyFile(String path, ProgressListener listener) throws IOException {
        // Reading the whole file is the check; the object is dropped.
        new AudioFileEditor(path, listener);
    }

    /**
     * Copies numFrames ADTS frames from startFrame byte for byte into outputFile. Throws for a WAV
     * source.
     */
    public void writeMp3(File outputFile, int startFrame, int numFrames) throws IOException {
        if (wav) {
            throw new IOException("Not an ADTS source: " + file);
        }
        write(outputFile, null, startFrame, numFrames);
    }

    /**
     * Writes the samples of numFrames frames from startFrame as a 16-bit PCM WAV file. Throws for
     * an ADTS source, which is not decoded.
     */
    public void writeWav(File outputFile, int startFrame, int numFrames) throws IOException {
        if (!wav) {
            throw new IOException("Not a WAV source: " + file);
        }
        // The numFrames parameter hides the field; startFrame + numFrames must be at most the
        // field's value.
        int length = frameOffsets[startFrame + numFrames] - frameOffsets[startFrame];
        ByteBuffer b = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        // 36 + length is the file size less the 8 bytes of "RIFF" and this field; the byte rate
        // for 44100 Hz stereo is 176400.
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + length)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
                .putShort((short) 1).putShort((short) channels).putInt(sampleRate)
                .putInt(sampleRate * channels * 2).putShort((short) (channels * 2)).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(length);
        write(outputFile, b.array(), startFrame, numFrames);
    }

    /** Writes header (if any), then the file's bytes from startFrame to the end of the run. */
    void write(File outputFile, byte[] header, int startFrame, int numFrames) throws IOException {
        long end = frameOffsets[startFrame + numFrames];
        try (FileChannel in = new RandomAccessFile(file, "r").getChannel();
             FileOutputStream out = new FileOutputStream(outputFile)) {
            if (header != null) {
                out.write(header);
            }
            for (long pos = frameOffsets[startFrame]; pos < end; ) {
                // transferTo may move fewer bytes than asked, so it is called until end is
                // reached.
                pos += in.transferTo(pos, end - pos, out.getChannel());
            }
        }
    }
}
