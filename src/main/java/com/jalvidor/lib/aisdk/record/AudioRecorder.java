package com.jalvidor.lib.aisdk.record;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Records and plays the SDK's WAV files. The microphone and the speaker are a device's: this plain
 * stand-in records silence for as long as the recording runs (8 kHz mono 16-bit WAV) and "plays" a
 * file by waiting for its length, so the callers' flow runs the same.
 */
public final class AudioRecorder {
    public interface OnRecordListener {
        void onStop(String filePath, long duration, int errCode);
    }

    public interface OnPlayListener {
        void onCompleted(int errCode);
    }

    /** The file to play does not exist. */
    public static final int ERR_NO_FILE = 1;
    /** The recording could not be written. */
    public static final int ERR_WRITE = 2;

    private static final AudioRecorder INSTANCE = new AudioRecorder();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String recordPath;
    private long recordStart;
    private OnRecordListener recordListener;
    private Runnable playEnd;
    private final Runnable recordLimit = this::stopRecord;

    private AudioRecorder() {
    }

    public static AudioRecorder getInstance() {
        return INSTANCE;
    }

    /** Starts recording into path; it stops by itself after maxDuration ms when that is above 0. */
    public void startRecord(String path, long maxDuration, OnRecordListener listener) {
        recordPath = path;
        recordStart = System.currentTimeMillis();
        recordListener = listener;
        if (maxDuration > 0) {
            handler.postDelayed(recordLimit, maxDuration);
        }
    }

    public boolean isRecording() {
        return recordPath != null;
    }

    /** Ends the recording: writes the WAV and reports its path and length. */
    public void stopRecord() {
        if (recordPath == null) {
            return;
        }
        handler.removeCallbacks(recordLimit);
        String path = recordPath;
        OnRecordListener listener = recordListener;
        long duration = System.currentTimeMillis() - recordStart;
        recordPath = null;
        recordListener = null;
        int err = 0;
        long bytes = duration * PcmToWav.SAMPLE_RATE / 1000 * PcmToWav.CHANNELS * PcmToWav.BITS / 8;
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(PcmToWav.header(bytes));
            out.write(new byte[(int) bytes]);
        } catch (IOException e) {
            err = ERR_WRITE;
        }
        if (listener != null) {
            listener.onStop(path, duration, err);
        }
    }

    public void startPlay(String path) {
        startPlay(path, null);
    }

    /** Plays a WAV file; the listener hears when it has played out (or at once, when there is no file). */
    public void startPlay(String path, final OnPlayListener listener) {
        stopPlay();
        File file = new File(path);
        if (!file.isFile()) {
            if (listener != null) {
                listener.onCompleted(ERR_NO_FILE);
            }
            return;
        }
        long length = Math.max(0, file.length() - 44) * 1000 / (PcmToWav.SAMPLE_RATE * PcmToWav.CHANNELS * PcmToWav.BITS / 8);
        playEnd = () -> {
            playEnd = null;
            if (listener != null) {
                listener.onCompleted(0);
            }
        };
        handler.postDelayed(playEnd, length);
    }

    public boolean isPlaying() {
        return playEnd != null;
    }

    public void stopPlay() {
        if (playEnd != null) {
            handler.removeCallbacks(playEnd);
            playEnd = null;
        }
    }
}
