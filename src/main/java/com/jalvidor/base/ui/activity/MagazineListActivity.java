/*
 * Shows the business-magazine screen: the plain layout inside the standard title bar, titled after
 * setContentView.
 */
package com.jalvidor.base.ui.activity;

import android.os.Bundle;

import com.jalvidor.base.R;

/**
 * The business magazines.
 */
public class MagazineListActivity extends TitlebarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_screen);
        setTitle(R.string.business_magazine);
    }
}
