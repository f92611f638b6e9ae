package com.jalvidor.base.ui.activity;

import android.os.Bundle;

import com.jalvidor.base.R;

/**
 * One announcement, by its bill number (extra "billNo").
 */
public class NoticeDetailWebActivity extends TitlebarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_screen);
        setTitle(R.string.notice_detail);
    }
}
