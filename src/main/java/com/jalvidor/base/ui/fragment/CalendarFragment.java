/*
 * Shows, in one text, the finished and failed days that the host supplies through
 * CalendarCallback, each joined into a comma-separated list. For a sign-in calendar, each fill
 * first asks the host to load the current month, then reads both lists.
 */
package com.jalvidor.base.ui.fragment;

import com.jalvidor.base.R;
import com.jalvidor.lib.ui.widget.calendar.CustomDate;

import java.util.Calendar;
import java.util.List;

/**
 * The daily-training calendar: the days training was reached and missed.
 */
public class CalendarFragment extends CourseTextFragment<CalendarFragment.CalendarCallback> {
    public interface CalendarCallback {
        List<CustomDate> getFinishCalendarData();

        List<CustomDate> getFailCalendarData();

        /** true when the calendar is used for sign-in rather than training. */
        boolean isForSignIn();

        void requestSigninCalendarData(int year, int month);
    }

    public CalendarFragment() {
        super(CalendarCallback.class);
    }

    @Override
    protected void fill() {
        if (callback.isForSignIn()) {
            Calendar now = Calendar.getInstance();
            // Calendar.MONTH counts from 0, so January is passed as 1.
            callback.requestSigninCalendarData(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
        }
        textView.setText(getString(R.string.calendar_summary, join(callback.getFinishCalendarData()), join(callback.getFailCalendarData())));
    }

    private static String join(List<CustomDate> dates) {
        StringBuilder sb = new StringBuilder();
        for (CustomDate d : dates) {
            // A comma goes before each date once the text is no longer empty, so dates a, b and c
            // become "a, b, c".
            sb.append(sb.length() == 0 ? "" : ", ").append(d);
        }
        return sb.toString();
    }
}
