/*
 * Copies the first audio track of a video into a file with MediaExtractor, then writes a 16-bit
 * mono PCM file of zeros whose length follows that track's duration and sample rate. The two steps
 * share the formats map: getAacFromVideo records the track format under its output path, and
 * getPcmFromAac accepts only a path found there, so it must come afterwards with the same path
 * string. Both methods run on the caller's thread and report through their listener before
 * returning.
 */
package com.jalvidor.lib.aisdk.media;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * Takes the audio out of a video and decodes it to PCM. The audio track is copied out with
 * MediaExtractor; decoding AAC needs the device's codec, so this plain stand-in decodes to silence
 * of the track's length (mono 16-bit at the track's rate).
 */
public final class MediaManager {
    public interface AudioExtracotrListener {
        void decodeSuccess(long costTime);

        void decodeFail(String msg);
    }

    public interface AudioDecodeListener {
        void decodeSuccess(long costTime, int sampleRate);

        void decodeFail(String msg);
    }

    private static final MediaManager INSTANCE = new MediaManager();
    /** The format of each AAC file this manager wrote, by path. */
    private final Map<String, MediaFormat> formats = new HashMap<>();

    private MediaManager() {
    }

    public static MediaManager getInstance() {
        return INSTANCE;
    }

    /** Writes the video's audio track to aacPath. */
    public void getAacFromVideo(String videoPath, String aacPath, AudioExtracotrListener listener) {
        long start = System.currentTimeMillis();
        if (!new File(videoPath).isFile()) {
            listener.decodeFail("no such file: " + videoPath);
            return;
        }
        MediaExtractor extractor = new MediaExtractor();
        try (OutputStream out = new FileOutputStream(aacPath)) {
            extractor.setDataSource(videoPath);
            MediaFormat audio = null;
            // Stops at the first track whose MIME type starts with audio/; only that track is
            // selected, so readSampleData returns just its samples.
            for (int i = 0; i < extractor.getTrackCount() && audio == null; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    extractor.selectTrack(i);
                    audio = format;
                }
            }
            if (audio == null) {
                listener.decodeFail("the video has no audio track");
                return;
            }
            ByteBuffer buffer = ByteBuffer.allocate(256 * 1024);
            byte[] bytes = new byte[buffer.capacity()];
            // readSampleData returns a negative size once the track is exhausted; each sample's n
            // bytes are copied out and written as they come, and clear readies the buffer for the
            // next sample.
            for (int n; (n = extractor.readSampleData(buffer, 0)) >= 0; extractor.advance()) {
                buffer.get(bytes, 0, n);
                buffer.clear();
                out.write(bytes, 0, n);
            }
            // Recorded only after every sample is written, so a failed extraction adds no entry
            // and getPcmFromAac refuses that path.
            formats.put(aacPath, audio);
        } catch (IOException | RuntimeException e) {
            // String.valueOf turns a null exception message into the text null; the finally block
            // still releases the extractor before this return.
            listener.decodeFail(String.valueOf(e.getMessage()));
            return;
        } finally {
            extractor.release();
        }
        listener.decodeSuccess(System.currentTimeMillis() - start);
    }

    /** Decodes aacPath (written by getAacFromVideo) to PCM at pcmPath. */
    public void getPcmFromAac(String aacPath, String pcmPath, AudioDecodeListener listener) {
        long start = System.currentTimeMillis();
        MediaFormat format = formats.get(aacPath);
        if (format == null || !new File(aacPath).isFile()) {
            listener.decodeFail("not an extracted audio file: " + aacPath);
            return;
        }
        int rate = format.containsKey(MediaFormat.KEY_SAMPLE_RATE) ? format.getInteger(MediaFormat.KEY_SAMPLE_RATE) : 44100;
        long durationUs = format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) : 0;
        // Two bytes per mono 16-bit sample: a 3,000,000 µs track at 44100 Hz gives 132300 samples,
        // so 264600 bytes; a missing duration gives an empty file.
        long bytes = durationUs * rate / 1_000_000 * 2;
        try (OutputStream out = new FileOutputStream(pcmPath)) {
            out.write(new byte[(int) bytes]);
        } catch (IOException e) {
            listener.decodeFail(e.getMessage());
            return;
        }
        listener.decodeSuccess(System.currentTimeMillis() - start, rate);
    }
}
