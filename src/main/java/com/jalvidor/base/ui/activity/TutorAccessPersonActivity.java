package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalvidor.base.R;

/**
 * The tutors' assessment of a staff member's task: extras "planId", "taskId" and "isStaffParent".
 */
public class TutorAccessPersonActivity extends TitlebarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_screen);
        setTitle(getString(R.string.tutor_audit));
    }

    public static void launch(Context context, String planId, String taskId, boolean isStaffParent) {
        Intent intent = new Intent(context, TutorAccessPersonActivity.class);
        intent.putExtra("planId", planId);
        intent.putExtra("taskId", taskId);
        intent.putExtra("isStaffParent", isStaffParent);
        context.startActivity(intent);
    }
}
