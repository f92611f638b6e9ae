/*
 * Opens course search under the standard title bar; launch records whether the search was started
 * from a tag.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalvidor.base.R;

/**
 * Course search; extra "is_from_tag" as the caller passes it.
 */
public class SearchCourseActivity extends TitlebarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_screen);
        setTitle(R.string.search_course);
    }

    public static void launch(Context context, boolean fromTag) {
        Intent intent = new Intent(context, SearchCourseActivity.class);
        // A boolean extra, so it must be read back with getBooleanExtra.
        intent.putExtra("is_from_tag", fromTag);
        context.startActivity(intent);
    }
}
