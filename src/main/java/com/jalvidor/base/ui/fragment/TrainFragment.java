/*
 * Writes a course's training summary into one text: fill reads the resource data from the host
 * callback and formats today's finished and planned training counts with a finish or start label.
 */
package com.jalvidor.base.ui.fragment;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.course.entity.CourseChallengeEn;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;

/**
 * The course's training: today's trainings done of those planned, and whether it is passed.
 */
public class TrainFragment extends CourseTextFragment<TrainFragment.TrainCallback> {
    public interface TrainCallback {
        CourseInfoEn getCourseInfo();

        CourseTrainAndChapterEn getCourseResourceData();
    }

    public TrainFragment() {
        super(TrainCallback.class);
    }

    @Override
    protected void fill() {
        CourseTrainAndChapterEn res = callback.getCourseResourceData();
        CourseChallengeEn passWay = res == null ? null : res.pass_way;
        // A missing resource or pass_way clears the text, so an earlier summary does not stay on
        // screen.
        if (passWay == null) {
            textView.setText("");
            return;
        }
        // The third format argument is itself a string: finish when hasFinishTrain is true,
        // otherwise start_train.
        textView.setText(getString(R.string.train_summary, passWay.getToday_finish_num(), passWay.getToday_learn_num(),
                getString(passWay.hasFinishTrain() ? R.string.finish : R.string.start_train)));
    }
}
