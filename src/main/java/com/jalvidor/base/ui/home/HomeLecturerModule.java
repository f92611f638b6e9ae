/*
 * Lists lecturers as "name · title" rows, capped at displayCount. A row opens that lecturer's
 * detail by id, and module_more opens the lecturer centre.
 */
package com.jalvidor.base.ui.home;

import android.app.Activity;
import android.view.View;
import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.TopLecturerEn;
import com.jalvidor.base.ui.activity.LecturerCenterActivity;
import com.jalvidor.base.ui.activity.LecturerDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The top lecturers (code "lecturer_top"): a row opens the lecturer, "more" the lecturer centre.
 */
public class HomeLecturerModule extends HomeModule {
    public HomeLecturerModule(Activity activity, View view) {
        super(activity, view);
        // The more button is wired once here, not on each setData.
        view.findViewById(R.id.module_more).setOnClickListener(v -> LecturerCenterActivity.launch(activity));
    }

    @Override
    public void loadData() {
        access().requestTopLecturer(displayCount);
    }

    public void setData(boolean success, final TopLecturerEn lecturers) {
        List<String> rows = new ArrayList<>();
        if (lecturers != null && lecturers.list != null) {
            // A null answer or list leaves rows empty, so fillRows shows the empty row with no
            // click.
            for (TopLecturerEn.Item l : lecturers.list) rows.add(l.name + " · " + l.title);
        }
        fillRows(rows(), success, rows, displayCount,
                i -> LecturerDetailActivity.launch(activity, lecturers.list.get(i).id));
    }
}
