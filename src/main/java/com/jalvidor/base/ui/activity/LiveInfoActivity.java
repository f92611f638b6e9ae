package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalvidor.base.R;

/**
 * The form of a live session's information, filled after its evaluation template is chosen;
 * extras "live_id" (null for a new live session) and "template_id".
 */
public class LiveInfoActivity extends TitlebarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_screen);
        setTitle(R.string.live_info);
    }

    public static void launch(Context context, String liveId, int templateId) {
        Intent intent = new Intent(context, LiveInfoActivity.class);
        intent.putExtra("live_id", liveId);
        intent.putExtra("template_id", templateId);
        context.startActivity(intent);
    }
}
