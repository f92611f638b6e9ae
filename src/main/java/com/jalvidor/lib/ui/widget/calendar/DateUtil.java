/*
 * Splits a comma-separated list of year-month-day strings into CustomDate values, keeping their
 * order and any duplicates.
 */
package com.jalvidor.lib.ui.widget.calendar;

import java.util.ArrayList;
import java.util.List;

/**
 * Calendar date helpers.
 */
public final class DateUtil {
    private DateUtil() {
    }

    /** The days of "yyyy-MM-dd,yyyy-MM-dd,..." (empty for null or blank). */
    public static List<CustomDate> parseStringToCustomDate(String dates) {
        List<CustomDate> list = new ArrayList<>();
        if (dates == null) {
            return list;
        }
        for (String d : dates.split(",")) {
            String[] p = d.trim().split("-");
            // Entries that do not split into exactly three parts, such as blank ones, are skipped;
            // three parts that are not whole numbers throw NumberFormatException out of the
            // method.
            if (p.length == 3) {
                list.add(new CustomDate(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2])));
            }
        }
        return list;
    }
}
