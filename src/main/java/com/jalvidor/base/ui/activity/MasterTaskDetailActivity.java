package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalvidor.base.R;

/**
 * One tutorial (mentoring) task: extras "title", "user_id", "task_id" and the viewer's "role" ("learner" or tutor).
 */
public class MasterTaskDetailActivity extends TitlebarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_screen);
        setTitle(getIntent().getStringExtra("title") != null ? getIntent().getStringExtra("title") : getString(R.string.master_task_detail));
    }

    public static void launch(Context context, String title, String userId, String taskId, String role) {
        Intent intent = new Intent(context, MasterTaskDetailActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("user_id", userId);
        intent.putExtra("task_id", taskId);
        intent.putExtra("role", role);
        // The push receiver starts it from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
