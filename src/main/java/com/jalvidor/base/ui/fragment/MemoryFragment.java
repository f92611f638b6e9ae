package com.jalvidor.base.ui.fragment;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.course.entity.CourseChallengeEn;
import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;

import java.util.Locale;

/**
 * The memory challenge of a course: when the next round opens; it sets the host's study button
 * to match and, while the round is still closed, asks for a reminder when it opens.
 */
public class MemoryFragment extends CourseTextFragment<MemoryFragment.MemoryCallback> {
    public interface MemoryCallback {
        CourseTrainAndChapterEn getCourseResourceData();

        /** result 0 closed until nextTime, 1 open, 2 failed, 3 to train, 4 passed. */
        void setMemoryBtnText(int nextTime, int result);

        void onStartAlarm(int delaySecond);
    }

    public MemoryFragment() {
        super(MemoryCallback.class);
    }

    /** Seconds as "HH:mm:ss". */
    public static String formatTime(int seconds) {
        return String.format(Locale.ROOT, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    @Override
    protected void fill() {
        CourseTrainAndChapterEn res = callback.getCourseResourceData();
        CourseChallengeEn passWay = res == null ? null : res.pass_way;
        if (passWay == null) {
            return;
        }
        int next = passWay.getNext_challenge_time();
        int state = passWay.getMemory_state();
        textView.setText(getString(R.string.next_challenge_time) + formatTime(next));
        callback.setMemoryBtnText(next, state);
        if (state == 0) {
            callback.onStartAlarm(next);
        }
    }
}
