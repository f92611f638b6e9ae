/*
 * Shows the birthday wishes title over a plain layout; launch starts it from the given Context
 * with no extras.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalvidor.base.R;

/**
 * Birthday wishes among colleagues.
 */
public class BirthdayActivity extends TitlebarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_screen);
        setTitle(R.string.birthday_wishes);
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, BirthdayActivity.class);
        context.startActivity(intent);
    }
}
