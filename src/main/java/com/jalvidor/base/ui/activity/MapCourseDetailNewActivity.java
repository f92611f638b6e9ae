package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import com.jalvidor.base.R;

/**
 * A course of a learning route: extras "id" and "name"; it answers the route screen that started it
 * for requestCode.
 */
public class MapCourseDetailNewActivity extends TitlebarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_screen);
        setTitle(getIntent().getStringExtra("name"));
    }

    public static void launch(Context context, String id, String name, int requestCode) {
        Intent intent = new Intent(context, MapCourseDetailNewActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("name", name);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }
}
