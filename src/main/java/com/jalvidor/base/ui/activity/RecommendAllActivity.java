/*
 * Shows all recommended and elective courses: the plain layout under the standard title bar, with
 * no extras read.
 */
package com.jalvidor.base.ui.activity;

import android.os.Bundle;

import com.jalvidor.base.R;

/**
 * All recommended and elective courses.
 */
public class RecommendAllActivity extends TitlebarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_screen);
        setTitle(R.string.recommend_all);
    }
}
