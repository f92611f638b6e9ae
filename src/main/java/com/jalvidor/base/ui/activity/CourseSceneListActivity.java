/*
 * Shows a plain screen titled as the course detail for a course's scenes; launch hands over the
 * pass way, course info and resource and starts it for a result.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.course.entity.CourseChallengeEn;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;
import com.google.gson.Gson;

/**
 * The scenes (training tasks) of a course.
 */
public class CourseSceneListActivity extends TitlebarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_screen);
        setTitle(R.string.course_detail);
    }

    public static void launch(Activity activity, CourseChallengeEn passWay, CourseInfoEn info, CourseTrainAndChapterEn res) {
        Intent intent = new Intent(activity, CourseSceneListActivity.class);
        // The pass way travels as a Gson JSON string, so a reader must parse it back with Gson;
        // info and res are put directly as extras.
        intent.putExtra("pass_way", new Gson().toJson(passWay));
        intent.putExtra("course_info", info);
        intent.putExtra("course_res", res);
        // Request code 0 makes the caller's onActivityResult run when this screen closes.
        activity.startActivityForResult(intent, 0);
    }
}
