package com.jalvidor.base.ui.activity;

import android.view.View;

import com.jalvidor.base.R;
import com.jalvidor.base.view.CertificateDialog;

/**
 * A screen that reports results and may show the certificate they earned: isActive while it is in
 * the foreground; a certificate built while it was not shows when it comes back.
 */
public class ReportDisplayActivity extends TitlebarActivity {
    protected CertificateDialog certDialog;
    protected boolean isActive;
    /** The right button of the title bar. */
    protected View titlebarRightView;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        titlebarRightView = findViewById(R.id.titlebar_right);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;
        if (certDialog != null) {
            certDialog.showIfNotShown();
        }
    }

    @Override
    protected void onPause() {
        isActive = false;
        super.onPause();
    }
}
