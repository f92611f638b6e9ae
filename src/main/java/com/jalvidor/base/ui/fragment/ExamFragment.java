package com.jalvidor.base.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalvidor.base.ui.course.entity.CourseChallengeEn;
import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;

/**
 * The course's exam: the quiz's name (the host opens it on a tap).
 */
public class ExamFragment extends Fragment {
    public interface ExamCallback {
        CourseTrainAndChapterEn getCourseResourceEn();
    }

    private ExamCallback callback;
    private TextView textView;

    public static ExamFragment newInstance() {
        return new ExamFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        callback = (ExamCallback) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        textView = new TextView(getContext());
        refresh();
        return textView;
    }

    public void refresh() {
        if (textView == null || callback == null) {
            return;
        }
        CourseTrainAndChapterEn res = callback.getCourseResourceEn();
        CourseChallengeEn passWay = res == null ? null : res.pass_way;
        textView.setText(passWay == null || passWay.getQuiz() == null ? "" : passWay.getQuiz().name);
    }
}
