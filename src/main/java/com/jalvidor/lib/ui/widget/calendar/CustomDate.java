/*
 * Holds a calendar day as three mutable public numbers with no range checks; toString zero-pads
 * them, so year 5, month 3, day 7 gives "0005-03-07".
 */
package com.jalvidor.lib.ui.widget.calendar;

import java.util.Locale;

/**
 * A day of the calendar.
 */
public class CustomDate {
    public int year;
    public int month;
    public int day;

    public CustomDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    @Override
    public String toString() {
        return String.format(Locale.ROOT, "%04d-%02d-%02d", year, month, day);
    }
}
