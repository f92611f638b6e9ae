/*
 * Opens one lecturer's introduction web page: launch passes the id as an extra, onCreate reads it,
 * and initUrl puts it into the path along with the stored ticket and the current language. As with
 * the lecturer center, the page title replaces the screen title once loading ends.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalvidor.base.R;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.util.LanguageHelper;
import com.jalvidor.base.common.util.UserPrefs;
import com.jalvidor.lib.util.network.NetworkUtil;
import com.tencent.smtt.sdk.WebView;

public class LecturerDetailActivity extends BaseWebViewActivity{

    public static final String LECTURER_ID = "lecturer_id";

    private long lecturerId;
    String ticket = UserPrefs.getInstance().getString("ticket");

    public static void launch(Context context, long lecturerId) {
        Intent intent = new Intent(context, LecturerDetailActivity.class);
        intent.putExtra(LECTURER_ID, lecturerId);
        // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing instance of this screen
        // in the task instead of stacking another copy on top of them.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    public void onPageFinishedEvent(WebView view, String url) {
        dismissProgress();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (NetworkUtil.isNetworkConnected(LecturerDetailActivity.this))
                    setTitle(mWebView.getTitle());
            }
        }, 600);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Read before super.onCreate runs; a missing extra gives 0, which then goes into the URL
        // path.
        lecturerId = getIntent().getLongExtra(LECTURER_ID, 0);
        super.onCreate(savedInstanceState);
        setTitle(R.string.lecturer_introduce);
        showProgress();
    }

    @Override
    public void initUrl() {
        // For lecturer 42 this gives BASE_URL + "discovery/lecturer/introduce/42?ticket=" + ticket
        // + "&language=" + the language code.
        localUrl = AppConfig.BASE_URL + "discovery/lecturer/introduce/" + lecturerId + "?ticket=" + ticket + "&language=" + LanguageHelper.getLanguage();
    }

    @Override
    public void onBackPressed() {
        // Same back handling as the lecturer center: the web history is used first.
        if (mWebView.canGoBack())
            mWebView.goBack();
        else
            super.onBackPressed();
    }
}
