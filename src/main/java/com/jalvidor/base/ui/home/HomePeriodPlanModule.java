/*
 * Lists the user's period plans: loadData asks access() for up to displayCount of them, and
 * setData takes the title from its caller, turns each plan's name into a row and lets the
 * inherited fillRows show them.
 */
package com.jalvidor.base.ui.home;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ApiResponse;
import com.jalvidor.base.ui.entity.TaskEn;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's period plans (code "period_plan"), titled with the config item's name.
 */
public class HomePeriodPlanModule extends HomeModule {
    public HomePeriodPlanModule(Activity activity, View view) {
        super(activity, view);
    }

    @Override
    public void loadData() {
        access().requestPeriodPlan(displayCount);
    }

    public void setData(boolean success, final ApiResponse<List<TaskEn>> plans, String title) {
        ((TextView) view.findViewById(R.id.module_title)).setText(title);
        List<String> rows = new ArrayList<>();
        if (plans != null && plans.data != null) {
            for (TaskEn t : plans.data) rows.add(t.name);
        }
        // Row i maps to plans.data.get(i), so rows keep the server's order and a tap opens the
        // plan at that position.
        fillRows(rows(), success, rows, displayCount, i -> openTask(activity, plans.data.get(i).id));
    }
}
