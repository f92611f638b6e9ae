package com.jalvidor.lib.aisdk.util;

import android.media.MediaMetadataRetriever;

/** Facts about a video file. */
public final class VideoUtils {
    private VideoUtils() {
    }

    /** The video's length in ms (0 when it can't be read). */
    public static long getPlayTime(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
