package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalvidor.base.R;

/**
 * The live sessions; extra "type" is live or liveinspection.
 */
public class LiveActivity extends TitlebarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_screen);
        setTitle(R.string.text_live);
    }

    public static void launch(Context context, String type) {
        Intent intent = new Intent(context, LiveActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }
}
