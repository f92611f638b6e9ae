/*
 * Asks the exam plan manager in registry slot 5 to refresh the exam, and shows its name when the
 * refresh action reaches the observer. The observer stays registered until onDestroy, so later
 * refreshes update the shown exam too. The start button opens the exam page, and an OK result for
 * request 1000 carries the attempt as JSON, whose score is shown. The records button works only
 * once an exam has arrived, since it needs the exam's name and best-score flag.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.manager.ExamPlanManager;
import com.jalvidor.base.ui.entity.ExamDetailEn;
import com.jalvidor.base.ui.entity.ExamRecordItem;
import com.jalvidor.lib.core.BusinessObserver;
import com.jalvidor.lib.util.GsonUtil;

/**
 * An exam (quiz) of a plan: its name, taking it (ExamWebActivity, whose result shows the score)
 * and the user's records of it (ExamRecordActivity).
 */
public class ExamDetailActivity extends TitlebarActivity implements View.OnClickListener {
    /**
     * Read once from the launch extras in onCreate.
     */
    private String quizId, solutionId, planId, planName;
    /**
     * Null until the first refresh answer arrives.
     */
    private ExamDetailEn detail;
    private TextView nameView, scoreView;

    /** The exam as loaded, and again whenever it changes (ExamRecordActivity refreshes it after a best score). */
    private final BusinessObserver examObserver = new BusinessObserver() {
        @Override
        public void onResponse(boolean ok, String action, Object data) {
            // Other actions are ignored, and a failed refresh leaves the last exam and name shown.
            if (ok && ExamPlanManager.ACTION_REFRESH_EXAM.equals(action)) {
                detail = (ExamDetailEn) data;
                nameView.setText(detail.name);
            }
        }

        @Override
        public int[] deliveryByManager() {
            // Asks only for events from the manager in slot 5, the one refreshExam is called on.
            return new int[]{5};
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exam_detail_activity);
        setTitle(getIntent().getStringExtra("exam_name"));
        quizId = getIntent().getStringExtra("quiz_id");
        solutionId = getIntent().getStringExtra("solution_id");
        // launch puts the plan id as a long, so it is read with getLongExtra; a missing id becomes
        // "0".
        planId = String.valueOf(getIntent().getLongExtra("plan_id", 0));
        planName = getIntent().getStringExtra("plan_name");
        nameView = findViewById(R.id.tv_exam_name);
        scoreView = findViewById(R.id.tv_exam_score);
        findViewById(R.id.tv_exam_start).setOnClickListener(this);
        findViewById(R.id.tv_exam_record).setOnClickListener(this);
        // Registered before refreshExam so that its answer is not missed.
        managerRegistry.addObserver(examObserver);
        ((ExamPlanManager) managerRegistry.getManager(5)).refreshExam(planId, solutionId, quizId);
    }

    @Override
    protected void onDestroy() {
        managerRegistry.removeObserver(examObserver);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_exam_start) {
            ExamWebActivity.launch(this, planId, solutionId, quizId, null, false);
        } else if (detail != null) {
            ExamRecordActivity.launch(this, solutionId, quizId, detail.name, planId, planName, null, detail.has_post_best_score);
        }
    }

    /** The exam page's result: the attempt as the server recorded it. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 1000 is read; its data must then hold the attempt JSON
        // under "data".
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            ExamRecordItem record = GsonUtil.fromJson(data.getStringExtra("data"), ExamRecordItem.class);
            // Shows this attempt's score through the exam_record_score format.
            scoreView.setText(getString(R.string.exam_record_score, record.score));
        }
    }

    public static void launch(Context context, String quizId, String quizName, String solutionId, long planId, String planName) {
        // Without a completed plan, the extra is 0.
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
