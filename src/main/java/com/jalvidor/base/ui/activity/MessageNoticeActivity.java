package com.jalvidor.base.ui.activity;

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
}
