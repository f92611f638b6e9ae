package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalvidor.base.R;

/**
 * One approval, by its id (extra "id", long).
 */
public class ApprovalDetailActivity extends TitlebarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_screen);
        setTitle(R.string.approval_detail);
    }

    public static void launch(Context context, long id) {
        Intent intent = new Intent(context, ApprovalDetailActivity.class);
        intent.putExtra("id", id);
        // The push receiver starts it from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
