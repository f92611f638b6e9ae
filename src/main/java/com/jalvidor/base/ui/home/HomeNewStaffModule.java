/*
 * Shows the user's new-staff task: loadData requests it through access(), and the answer later
 * reaches setData, which hands at most one row, the task's name, to the inherited fillRows.
 */
package com.jalvidor.base.ui.home;

import android.app.Activity;
import android.view.View;
import com.jalvidor.base.base.ApiResponse;
import com.jalvidor.base.ui.entity.TaskEn;

import java.util.ArrayList;
import java.util.List;

/**
 * The new-staff task of the user (code "new_staff").
 */
public class HomeNewStaffModule extends HomeModule {
    public HomeNewStaffModule(Activity activity, View view) {
        super(activity, view);
    }

    @Override
    public void loadData() {
        access().requestNewStaff();
    }

    public void setData(boolean success, final ApiResponse<TaskEn> response) {
        List<String> rows = new ArrayList<>();
        if (response != null && response.data != null) {
            rows.add(response.data.name);
        }
        // The tap handler ignores the row index i and always opens response.data.id.
        fillRows(rows(), success, rows, displayCount, i -> openTask(activity, response.data.id));
    }
}
