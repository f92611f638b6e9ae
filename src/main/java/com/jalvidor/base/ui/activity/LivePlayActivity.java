/*
 * Opens the player screen for one live session under the standard title bar, using the caller's
 * title when one is given.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalvidor.base.R;

/**
 * Plays a live session: extras "title" (String) and "id" (long).
 */
public class LivePlayActivity extends TitlebarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_screen);
        // A null "title" extra falls back to the generic live-play string.
        setTitle(getIntent().getStringExtra("title") != null ? getIntent().getStringExtra("title") : getString(R.string.live_play));
    }

    public static void launcher(Context context, String title, long id) {
        Intent intent = new Intent(context, LivePlayActivity.class);
        intent.putExtra("title", title);
        // Stored as a long, so it must be read back with getLongExtra.
        intent.putExtra("id", id);
        context.startActivity(intent);
    }
}
