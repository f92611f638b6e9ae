package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalvidor.base.R;

/**
 * Plays the recording of a live course: extras "title" (String) and "id" (long).
 */
public class VodPlayActivity extends TitlebarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_screen);
        setTitle(getIntent().getStringExtra("title") != null ? getIntent().getStringExtra("title") : getString(R.string.vod_play));
    }

    public static void launcher(Context context, String title, long id) {
        Intent intent = new Intent(context, VodPlayActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    /** One session's recording: "id" is the live course, "catalog_id" the session. */
    public static void launcher(Context context, String title, long id, long catalogId) {
        Intent intent = new Intent(context, VodPlayActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("id", id);
        intent.putExtra("catalog_id", catalogId);
        context.startActivity(intent);
    }
}
