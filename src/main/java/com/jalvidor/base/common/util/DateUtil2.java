package com.jalvidor.base.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting for times given in milliseconds.
 */
public final class DateUtil2 {
    private DateUtil2() {
    }

    /** The time in the given SimpleDateFormat pattern, e.g. "yyyy-MM-dd HH:mm". */
    public static String formatTime(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /** Hour of the day (0-23), local time. */
    public static int getHour(long millis) {
        return field(millis, Calendar.HOUR_OF_DAY);
    }

    public static int getMinute(long millis) {
        return field(millis, Calendar.MINUTE);
    }

    public static int getSecond(long millis) {
        return field(millis, Calendar.SECOND);
    }

    /** The milliseconds within the second. */
    public static int getMillis(long millis) {
        return field(millis, Calendar.MILLISECOND);
    }

    private static int field(long millis, int field) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c.get(field);
    }

    /** A length in ms as m:ss, or h:mm:ss from an hour on. */
    public static String formatDuration(long millis) {
        long s = millis / 1000;
        return s >= 3600 ? String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
                : String.format(Locale.US, "%d:%02d", s / 60, s % 60);
    }
}
