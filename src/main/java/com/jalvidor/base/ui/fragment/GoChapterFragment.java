package com.jalvidor.base.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.CertificateList;
import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;

/**
 * Where the user stands in the course: chapters, whether studied, certificates earned.
 */
public class GoChapterFragment extends Fragment {
    public interface ChapterCallback {
        CourseTrainAndChapterEn queryCourseResource();

        boolean hasLearned();
    }

    private ChapterCallback callback;
    private TextView textView;
    private CertificateList certificates;

    public static GoChapterFragment newInstance() {
        return new GoChapterFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        callback = (ChapterCallback) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        textView = new TextView(getContext());
        refresh();
        return textView;
    }

    public void setCertificates(CertificateList certificates) {
        this.certificates = certificates;
        refresh();
    }

    public void refresh() {
        if (textView == null || callback == null) {
            return;
        }
        CourseTrainAndChapterEn res = callback.queryCourseResource();
        int chapters = res == null ? 0 : res.getChapters().size();
        int certs = certificates == null || certificates.items == null ? 0 : certificates.items.size();
        textView.setText(getString(R.string.course_chapter_summary, chapters,
                getString(callback.hasLearned() ? R.string.finish : R.string.go_study), certs));
    }
}
