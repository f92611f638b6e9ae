/*
 * Builds the 44-byte WAV header for 8 kHz mono 16-bit PCM and writes PCM files out as WAV;
 * AudioRecorder uses the same constants and header for its recordings, and to turn a file's length
 * into milliseconds. makePCMFileToWAVFile reads and writes under FileUtils.getDirPath() on a new
 * thread, and writeWav copies the PCM bytes after the header.
 */
package com.jalvidor.lib.aisdk.record;

import com.jalvidor.lib.aisdk.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Wraps the SDK's PCM (8 kHz, mono, 16-bit) in a WAV header. */
public final class PcmToWav {
    public static final int SAMPLE_RATE = 8000;
    public static final int CHANNELS = 1;
    public static final int BITS = 16;

    public interface OnWavListener {
        void onSuccess(long costTime, String filePath);

        void onFail(String msg);
    }

    private PcmToWav() {
    }

    /** Turns FileUtils.getDirPath()/fileName.pcm into fileName.wav there, on a worker thread. */
    public static void makePCMFileToWAVFile(final String fileName, final OnWavListener listener) {
        // The listener runs on this new thread, not the main thread, so a caller that touches
        // views must switch threads itself.
        new Thread(() -> {
            long start = System.currentTimeMillis();
            File pcm = new File(FileUtils.getDirPath() + fileName + ".pcm");
            File wav = new File(FileUtils.getDirPath() + fileName + ".wav");
            try {
                writeWav(pcm, wav);
                listener.onSuccess(System.currentTimeMillis() - start, wav.getAbsolutePath());
            } catch (IOException e) {
                listener.onFail(e.getMessage());
            }
        }).start();
    }

    static void writeWav(File pcm, File wav) throws IOException {
        if (!pcm.isFile()) {
            throw new IOException("no such file: " + pcm);
        }
        try (InputStream in = new FileInputStream(pcm); OutputStream out = new FileOutputStream(wav)) {
            // The data size in the header is the PCM file's length, taken before any bytes are
            // copied.
            out.write(header(pcm.length()));
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
    }

    /** The 44-byte RIFF header of dataLength bytes of PCM. */
    static byte[] header(long dataLength) {
        int byteRate = SAMPLE_RATE * CHANNELS * BITS / 8;
        byte[] h = new byte[44];
        put(h, 0, "RIFF");
        // The RIFF size counts everything after its own 8 bytes, that is the 36 remaining header
        // bytes plus the data, so one second (16000 bytes) gives 16036.
        le(h, 4, dataLength + 36, 4);
        put(h, 8, "WAVEfmt ");
        le(h, 16, 16, 4);
        le(h, 20, 1, 2);
        le(h, 22, CHANNELS, 2);
        le(h, 24, SAMPLE_RATE, 4);
        le(h, 28, byteRate, 4);
        le(h, 32, CHANNELS * BITS / 8, 2);
        le(h, 34, BITS, 2);
        put(h, 36, "data");
        le(h, 40, dataLength, 4);
        return h;
    }

    private static void put(byte[] h, int at, String s) {
        for (int i = 0; i < s.length(); i++) {
            h[at + i] = (byte) s.charAt(i);
        }
    }

    /**
     * Writes the low n bytes of v little-endian, as WAV requires: 8000 at offset 24 becomes 0x40
     * 0x1F 0x00 0x00.
     */
    private static void le(byte[] h, int at, long v, int n) {
        for (int i = 0; i < n; i++) {
            h[at + i] = (byte) (v >> (8 * i));
        }
    }
}
