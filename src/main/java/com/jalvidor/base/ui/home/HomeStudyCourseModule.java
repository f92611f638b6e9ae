/*
 * Lists the user's study arrangement as courses: loadData requests up to displayCount tasks
 * through access(), and setData renders each task as a name-and-progress row through fillRows,
 * where a tap opens that task's course detail.
 */
package com.jalvidor.base.ui.home;

import android.app.Activity;
import android.view.View;
import com.jalvidor.base.R;
import com.jalvidor.base.ui.activity.CourseDetailActivity;
import com.jalvidor.base.ui.home.entity.HomeTaskEn;

import java.util.ArrayList;
import java.util.List;

/**
 * The study arrangement shown as courses (code "study_arrange", other sub_name).
 */
public class HomeStudyCourseModule extends HomeModule {
    public HomeStudyCourseModule(Activity activity, View view) {
        super(activity, view);
    }

    @Override
    public void loadData() {
        access().requestHomeStudyPlan(displayCount);
    }

    public void setData(boolean success, final ArrayList<HomeTaskEn> tasks) {
        List<String> rows = new ArrayList<>();
        if (tasks != null) {
            for (HomeTaskEn t : tasks) rows.add(activity.getString(R.string.home_progress_row, t.name, t.progress));
        }
        // A tap passes the task's plan_id, solution_id and id to CourseDetailActivity.launch, in
        // that order.
        fillRows(rows(), success, rows, displayCount,
                i -> CourseDetailActivity.launch(activity, tasks.get(i).plan_id, tasks.get(i).solution_id, tasks.get(i).id));
    }
}
