/*
 * Shows a plain screen titled as the department report, started through launch from any context.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalvidor.base.R;

/**
 * The learning report of the user's department.
 */
public class DepartmentReportActivity extends TitlebarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_screen);
        setTitle(R.string.department_report);
    }

    /**
     * Takes no extras; the screen needs nothing from its caller.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, DepartmentReportActivity.class);
        context.startActivity(intent);
    }
}
