package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jalvidor.base.R;

/**
 * The tip shown before the first exam (how to move between questions); a tap on it closes it for
 * good and lets the exam page start.
 */
public class ExamGestureTipActivity extends TitlebarActivity {
    /** Started for result 1000, which the exam screen waits for. */
    public static void launch(Activity activity) {
        activity.startActivityForResult(new Intent(activity, ExamGestureTipActivity.class), 1000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewNoTitlebar(R.layout.exam_gesture_tip);
        findViewById(R.id.tv_exam_gesture_tip).setOnClickListener(v -> {
            ExamWebActivity.setIsFirstOpenFalse();
            setResult(RESULT_OK);
            finish();
        });
    }
}
