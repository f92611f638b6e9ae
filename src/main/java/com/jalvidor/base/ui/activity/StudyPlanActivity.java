/*
 * Shows the user's study plan: the plain layout under the standard title bar, titled after
 * setContentView.
 */
package com.jalvidor.base.ui.activity;

import android.os.Bundle;

import com.jalvidor.base.R;

/**
 * The user's study plan.
 */
public class StudyPlanActivity extends TitlebarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_screen);
        setTitle(R.string.study_plan);
    }
}
