package com.jalvidor.lib.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formatting of times.
 */
public final class DateUtil {
    private DateUtil() {
    }

    /** The current time as "yyyy-MM-dd HH:mm:ss". */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }

    /** A duration as days, hours, minutes and seconds, given to format in that order. */
    public static String formatTime3(String format, long millis) {
        long seconds = millis / 1000;
        return String.format(format, seconds / 86400, seconds % 86400 / 3600, seconds % 3600 / 60, seconds % 60);
    }
}
