/*
 * Opens the global search screen: launch stores the caller's flag under "is_from_tag" in the
 * intent and starts the activity, whose onCreate sets a plain layout and the global search title.
 */
package com.jalvidor.base.ui.activity.composite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.activity.TitlebarActivity;

/**
 * Search over courses, Q&A and people; extra "is_from_tag" as the caller passes it.
 */
public class SearchCompositeActivity extends TitlebarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_screen);
        setTitle(R.string.global_search);
    }

    public static void launch(Context context, boolean fromTag) {
        Intent intent = new Intent(context, SearchCompositeActivity.class);
        intent.putExtra("is_from_tag", fromTag);
        context.startActivity(intent);
    }
}
