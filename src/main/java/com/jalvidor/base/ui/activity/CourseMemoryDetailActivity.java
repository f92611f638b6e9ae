/*
 * Shows a plain screen titled as the course detail for a course's memory challenge; launch passes
 * the course info and resource as extras and starts it for a result.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;

/**
 * Memory challenge of a course.
 */
public class CourseMemoryDetailActivity extends TitlebarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_screen);
        setTitle(R.string.course_detail);
    }

    /**
     * Request code 0 makes the caller's onActivityResult run when this screen closes.
     */
    public static void launch(Activity activity, CourseInfoEn info, CourseTrainAndChapterEn res) {
        Intent intent = new Intent(activity, CourseMemoryDetailActivity.class);
        intent.putExtra("course_info", info);
        intent.putExtra("course_res", res);
        activity.startActivityForResult(intent, 0);
    }
}
