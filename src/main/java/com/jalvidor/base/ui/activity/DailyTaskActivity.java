package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalvidor.base.R;

/**
 * The daily tasks and the gold and gear they reward.
 */
public class DailyTaskActivity extends TitlebarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_screen);
        setTitle(R.string.daily_task);
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, DailyTaskActivity.class);
        // The push receiver starts it from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
