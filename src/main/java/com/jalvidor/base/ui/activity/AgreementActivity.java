/*
 * Shows the agreement title over a plain layout. launch uses startActivityForResult, so the
 * calling activity hears back in onActivityResult under its requestCode.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jalvidor.base.R;

/**
 * The agreement to accept before the first login.
 */
public class AgreementActivity extends TitlebarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_screen);
        setTitle(R.string.agreement_title);
    }

    public static void launch(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, AgreementActivity.class), requestCode);
    }
}
