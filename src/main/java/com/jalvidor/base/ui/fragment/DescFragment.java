/*
 * Shows the course name from the host, then whether the course is finished, then lines for liked
 * and favoured when those are set. State arrives through newInstance, the setters, and the like,
 * favour and lecturer-check results. Most of these end in refresh, which rebuilds the whole text
 * from the host's CourseInfoEn plus the fragment's own flags. updateState instead asks the host to
 * reload its data.
 */
package com.jalvidor.base.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.LecturerCheckEn;
import com.jalvidor.base.ui.course.entity.CourseChallengeEn;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;

/**
 * The course's description: its name and whether it is finished.
 */
public class DescFragment extends Fragment {
    public interface DescCallback {
        CourseInfoEn queryInfoData();

        /** Reload the course's chapters and state. */
        void refreshData();
    }

    private DescCallback callback;
    private TextView textView;
    private boolean finishState;
    private CourseChallengeEn challenge;
    private boolean liked, favoured;

    /**
     * The fields set here are first read by the refresh that onCreateView calls.
     */
    public static DescFragment newInstance(boolean finishState, CourseChallengeEn challenge) {
        DescFragment fragment = new DescFragment();
        fragment.finishState = finishState;
        fragment.challenge = challenge;
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        callback = (DescCallback) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        textView = new TextView(getContext());
        refresh();
        return textView;
    }

    public void setFinishState(boolean finishState) {
        // Unlike the other setters, this one does not refresh, so the text changes only at the
        // next refresh.
        this.finishState = finishState;
    }

    public void setChallenge(CourseChallengeEn challenge) {
        this.challenge = challenge;
        refresh();
    }

    public void refresh() {
        if (textView == null || callback == null) {
            return;
        }
        CourseInfoEn info = callback.queryInfoData();
        // A missing course or course name leaves the first line empty.
        StringBuilder text = new StringBuilder(info == null || info.getCourse_name() == null ? "" : info.getCourse_name());
        // Finished shows when finishState is set or the challenge is finished; because && binds
        // before ||, a null challenge counts only through finishState.
        text.append('\n').append(getString(finishState || challenge != null && challenge.is_finished ? R.string.finish : R.string.go_study));
        if (liked) text.append('\n').append(getString(R.string.course_liked));
        if (favoured) text.append('\n').append(getString(R.string.course_favoured));
        textView.setText(text);
    }

    public void updateProgress() {
        refresh();
    }

    /** The course's state changed elsewhere: reload it. */
    public void updateState() {
        if (callback != null) {
            callback.refreshData();
        }
    }

    public void updateFinished() {
        finishState = true;
        refresh();
    }

    public void onLikeResult(boolean success, boolean like) {
        // A failed like or favour leaves the earlier flag and the text unchanged.
        if (success) {
            liked = like;
            refresh();
        }
    }

    public void onFavourResult(boolean success, boolean favour) {
        if (success) {
            favoured = favour;
            refresh();
        }
    }

    public void onLecturerCheckResult(boolean success, LecturerCheckEn result) {
        // The result itself is not read; the text is simply rebuilt.
        refresh();
    }
}
