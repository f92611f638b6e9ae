package com.jalvidor.base.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.course.entity.CourseChallengeEn;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;

/**
 * The course's training: today's trainings done of those planned, and whether it is passed.
 */
public class TrainFragment extends Fragment {
    public interface TrainCallback {
        CourseInfoEn getCourseInfo();

        CourseTrainAndChapterEn getCourseResourceData();
    }

    private TrainCallback callback;
    private TextView textView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        callback = (TrainCallback) context;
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
        CourseTrainAndChapterEn res = callback.getCourseResourceData();
        CourseChallengeEn passWay = res == null ? null : res.pass_way;
        if (passWay == null) {
            textView.setText("");
            return;
        }
        textView.setText(getString(R.string.train_summary, passWay.getToday_finish_num(), passWay.getToday_learn_num(),
                getString(passWay.hasFinishTrain() ? R.string.finish : R.string.start_train)));
    }
}
