/*
 * Summarizes the course in one line: the chapter count, a study state word chosen by the host's
 * hasLearned, and the certificate count. Certificates come in through setCertificates, which calls
 * refresh at once; fill asks the host for the resource each time it runs.
 */
package com.jalvidor.base.ui.fragment;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.CertificateList;
import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;

/**
 * Where the user stands in the course: chapters, whether studied, certificates earned.
 */
public class GoChapterFragment extends CourseTextFragment<GoChapterFragment.ChapterCallback> {
    public interface ChapterCallback {
        CourseTrainAndChapterEn queryCourseResource();

        boolean hasLearned();
    }

    public GoChapterFragment() {
        super(ChapterCallback.class);
    }

    private CertificateList certificates;

    public static GoChapterFragment newInstance() {
        return new GoChapterFragment();
    }

    public void setCertificates(CertificateList certificates) {
        this.certificates = certificates;
        refresh();
    }

    @Override
    protected void fill() {
        CourseTrainAndChapterEn res = callback.queryCourseResource();
        int chapters = res == null ? 0 : res.getChapters().size();
        // A missing list, or one with no items, counts as 0, so the line still shows before any
        // certificates arrive.
        int certs = certificates == null || certificates.items == null ? 0 : certificates.items.size();
        textView.setText(getString(R.string.course_chapter_summary, chapters,
                getString(callback.hasLearned() ? R.string.finish : R.string.go_study), certs));
    }
}
