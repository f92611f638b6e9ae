package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalvidor.base.R;

/**
 * The user's exchanges in the gold mall.
 */
public class MallExchangeHistoryActivity extends TitlebarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_screen);
        setTitle(R.string.mall_exchange_history_title);
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, MallExchangeHistoryActivity.class);
        context.startActivity(intent);
    }
}
