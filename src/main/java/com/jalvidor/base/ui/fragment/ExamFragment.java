/*
 * Shows the name of the course's quiz in the inherited text view; fill asks the host for the
 * course resource on every run, through the ExamCallback type given to the superclass.
 */
package com.jalvidor.base.ui.fragment;

import com.jalvidor.base.ui.course.entity.CourseChallengeEn;
import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;

/**
 * The course's exam: the quiz's name (the host opens it on a tap).
 */
public class ExamFragment extends CourseTextFragment<ExamFragment.ExamCallback> {
    public interface ExamCallback {
        CourseTrainAndChapterEn getCourseResourceEn();
    }

    public ExamFragment() {
        super(ExamCallback.class);
    }

    public static ExamFragment newInstance() {
        return new ExamFragment();
    }

    @Override
    protected void fill() {
        CourseTrainAndChapterEn res = callback.getCourseResourceEn();
        CourseChallengeEn passWay = res == null ? null : res.pass_way;
        // A missing resource, pass way or quiz leaves the text empty.
        textView.setText(passWay == null || passWay.getQuiz() == null ? "" : passWay.getQuiz().name);
    }
}
