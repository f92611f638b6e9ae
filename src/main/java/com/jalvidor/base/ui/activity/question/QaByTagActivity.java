/*
 * Opens the list of questions under one tag: launcher stores the tag name under "tag_name" in the
 * intent and starts the activity, whose onCreate sets a plain layout and the by-tag title.
 */
package com.jalvidor.base.ui.activity.question;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.activity.TitlebarActivity;

/**
 * The questions with one tag (extra "tag_name").
 */
public class QaByTagActivity extends TitlebarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_screen);
        setTitle(R.string.qa_by_tag);
    }

    public static void launcher(Context context, String tagName) {
        Intent intent = new Intent(context, QaByTagActivity.class);
        intent.putExtra("tag_name", tagName);
        context.startActivity(intent);
    }
}
