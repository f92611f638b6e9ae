package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalvidor.base.R;

/**
 * Collects the user's standard face for a course (type 3: collect again).
 */
public class CourseVerificationActivity extends TitlebarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_screen);
        setTitle(R.string.identify_verification);
    }

    public static void launcher(Context context, String planId, String solutionId, String courseId, String nodeId, boolean isHistory, int type) {
        Intent intent = new Intent(context, CourseVerificationActivity.class);
        intent.putExtra("plan_id", planId);
        intent.putExtra("solution_id", solutionId);
        intent.putExtra("exam_id", courseId);
        intent.putExtra("node_id", nodeId);
        intent.putExtra("is_history", isHistory);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }
}
