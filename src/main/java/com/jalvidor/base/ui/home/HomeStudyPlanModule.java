/*
 * Lists the user's study arrangement as plans: loadData requests up to displayCount through
 * access(), and setData renders each plan as a name-and-progress row via fillRows, where a tap
 * opens that plan by id.
 */
package com.jalvidor.base.ui.home;

import android.app.Activity;
import android.view.View;
import com.jalvidor.base.R;
import com.jalvidor.base.ui.entity.StudyPlanEn;

import java.util.ArrayList;
import java.util.List;

/**
 * The study arrangement shown as plans (code "study_arrange", sub_name "plan").
 */
public class HomeStudyPlanModule extends HomeModule {
    public HomeStudyPlanModule(Activity activity, View view) {
        super(activity, view);
    }

    @Override
    public void loadData() {
        access().requestStudyPlanNew(displayCount);
    }

    public void setData(boolean success, final ArrayList<StudyPlanEn> plans) {
        List<String> rows = new ArrayList<>();
        if (plans != null) {
            // Uses the same row string as the course list, filled with the plan's name and
            // progress.
            for (StudyPlanEn p : plans) rows.add(activity.getString(R.string.home_progress_row, p.name, p.progress));
        }
        fillRows(rows(), success, rows, displayCount, i -> openTask(activity, plans.get(i).id));
    }
}
