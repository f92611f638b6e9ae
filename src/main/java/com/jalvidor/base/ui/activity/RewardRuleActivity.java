/*
 * Shows the reward rules under the standard title bar; launch passes which rules to show as an
 * int.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalvidor.base.R;

/**
 * The reward rules; extra "type" picks the rules shown (0: mall exchange, 1: gold).
 */
public class RewardRuleActivity extends TitlebarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_screen);
        setTitle(R.string.reward_rule);
    }

    public static void launch(Context context, int type) {
        Intent intent = new Intent(context, RewardRuleActivity.class);
        // Put as an int and read back with getIntExtra; the value is not checked here.
        intent.putExtra("type", type);
        context.startActivity(intent);
    }
}
