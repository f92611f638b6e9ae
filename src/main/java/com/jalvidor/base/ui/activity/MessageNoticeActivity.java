/*
 * Shows the messages-and-announcements screen under the standard title bar; launch passes which
 * list to show.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalvidor.base.R;

/**
 * The messages and announcements; extra "show_type" (int) picks the list shown (1: announcements).
 */
public class MessageNoticeActivity extends TitlebarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_screen);
        setTitle(R.string.message_notice);
    }

    public static void launch(Context context, int showType) {
        Intent intent = new Intent(context, MessageNoticeActivity.class);
        // Read back with getIntExtra; the value goes in as given, without any check here.
        intent.putExtra("show_type", showType);
        context.startActivity(intent);
    }
}
