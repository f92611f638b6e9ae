package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalvidor.base.R;

import java.util.ArrayList;

/**
 * Picks people for a plan's task (e.g. the tutor of an assessment): extras "planId", "taskId",
 * "selectedIds", "title" and "type".
 */
public class ChousePersonActivity extends TitlebarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_screen);
        String title = getIntent().getStringExtra("title");
        setTitle(title == null || title.isEmpty() ? getString(R.string.choose_tutor) : title);
    }

    public static void launch(Context context, String planId, String taskId, ArrayList<String> selectedIds, String title, int type) {
        Intent intent = new Intent(context, ChousePersonActivity.class);
        intent.putExtra("planId", planId);
        intent.putExtra("taskId", taskId);
        intent.putExtra("selectedIds", selectedIds);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }
}
