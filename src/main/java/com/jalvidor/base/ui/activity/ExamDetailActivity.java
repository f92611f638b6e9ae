package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalvidor.base.R;

/**
 * An exam (quiz) of a plan.
 */
public class ExamDetailActivity extends TitlebarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_screen);
        setTitle(getIntent().getStringExtra("exam_name"));
    }

    public static void launch(Context context, String quizId, String quizName, String solutionId, long planId, String planName) {
        launch(context, quizId, quizName, solutionId, planId, planName, 0);
    }

    /** completedPlanId: the plan in which the course was completed (0: none). */
    public static void launch(Context context, String quizId, String quizName, String solutionId, long planId, String planName, long completedPlanId) {
        Intent intent = new Intent(context, ExamDetailActivity.class);
        intent.putExtra("quiz_id", quizId);
        intent.putExtra("exam_name", quizName);
        intent.putExtra("solution_id", solutionId);
        intent.putExtra("plan_id", planId);
        intent.putExtra("plan_name", planName);
        intent.putExtra("completed_plan_id", completedPlanId);
        context.startActivity(intent);
    }
}
