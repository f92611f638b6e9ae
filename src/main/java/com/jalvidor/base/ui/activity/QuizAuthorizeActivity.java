/*
 * Shows the exam-authorisation screen under the standard title bar; launch starts it with no
 * extras.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalvidor.base.R;

/**
 * Authorises an exam once the user logged in for it.
 */
public class QuizAuthorizeActivity extends TitlebarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_screen);
        setTitle(R.string.quiz_authorize);
    }

    /**
     * No NEW_TASK flag is added, so the Context passed in must be an Activity.
     */
    public static void launch(Context context) {
        context.startActivity(new Intent(context, QuizAuthorizeActivity.class));
    }
}
