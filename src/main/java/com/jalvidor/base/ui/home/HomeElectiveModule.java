/*
 * Fills two lists from two requests. Courses guessed for the user go into module_items and
 * optional courses into module_items2, each through fillRows capped at displayCount. A row opens
 * its course's detail.
 */
package com.jalvidor.base.ui.home;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.activity.CourseDetailActivity;
import com.jalvidor.base.ui.entity.CommonCourseEn;

import java.util.ArrayList;
import java.util.List;

/**
 * Elective courses (code "elective_recommend"): the ones recommended to the user and the newest.
 */
public class HomeElectiveModule extends HomeModule {
    public HomeElectiveModule(Activity activity, View view) {
        super(activity, view);
    }

    @Override
    public void loadData() {
        access().requestGuessLikeCourse();
        // The optional request is given displayCount; the guess-like list is cut to displayCount
        // only by fillRows.
        access().requestOptionalCourse(displayCount);
    }

    public void setGuessLikeCourses(boolean success, ArrayList<CommonCourseEn> courses) {
        fillRows(rows(), success, names(courses), displayCount, open(courses));
    }

    public void setOptionalCourses(boolean success, ArrayList<CommonCourseEn> courses) {
        fillRows((LinearLayout) view.findViewById(R.id.module_items2), success, names(courses), displayCount, open(courses));
    }

    /** A row opens its course. */
    private RowClick open(final List<CommonCourseEn> courses) {
        // i comes from fillRows, which stops at the list's size. A null list gives only the empty
        // row, which has no click.
        return i -> CourseDetailActivity.launch(activity, courses.get(i).plan_id, courses.get(i).solution_id, courses.get(i).id);
    }

    private static List<String> names(List<CommonCourseEn> courses) {
        List<String> rows = new ArrayList<>();
        if (courses != null) {
            for (CommonCourseEn c : courses) rows.add(c.name);
        }
        return rows;
    }
}
