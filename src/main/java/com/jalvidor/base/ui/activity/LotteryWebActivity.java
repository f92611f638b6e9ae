package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalvidor.base.R;

/**
 * The lucky-draw centre.
 */
public class LotteryWebActivity extends TitlebarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_screen);
        setTitle(R.string.lottery_center);
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, LotteryWebActivity.class);
        context.startActivity(intent);
    }
}
