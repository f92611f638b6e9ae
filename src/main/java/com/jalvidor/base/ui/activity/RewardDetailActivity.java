package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalvidor.base.R;

/**
 * The gold and rewards record; extra "type" picks the kind shown (1: gold).
 */
public class RewardDetailActivity extends TitlebarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_screen);
        setTitle(R.string.reward_detail);
    }

    public static void launch(Context context, int type) {
        Intent intent = new Intent(context, RewardDetailActivity.class);
        intent.putExtra("type", type);
        // The push receiver starts it from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
