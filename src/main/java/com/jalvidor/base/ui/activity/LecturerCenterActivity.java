/*
 * Opens the lecturer center web page in BaseWebViewActivity: initUrl builds the address from
 * AppConfig.BASE_URL, the stored ticket and the current language, and the web page title replaces
 * the screen title shortly after loading ends.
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

/**
 * @Description: 讲师中心
 */
public class LecturerCenterActivity extends BaseWebViewActivity{

    /**
     * Read once when the instance is created, so the URL uses the ticket stored at launch.
     */
    String ticket = UserPrefs.getInstance().getString("ticket");

    public static void launch(Context context) {
        Intent intent = new Intent(context, LecturerCenterActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onPageFinishedEvent(WebView view, String url) {
        dismissProgress();
        // The page title is applied 600 ms after the page finishes, and only when the network is
        // connected; otherwise the title from onCreate stays.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (NetworkUtil.isNetworkConnected(LecturerCenterActivity.this))
                    setTitle(mWebView.getTitle());
            }
        }, 600);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.text_lecturer);
        showProgress();
    }

    @Override
    public void initUrl() {
        localUrl = AppConfig.BASE_URL + "discovery/lecturer?ticket=" + ticket + "&language=" + LanguageHelper.getLanguage();
    }

    @Override
    public void onBackPressed() {
        // Back steps through the web history first and leaves the screen only when no history is
        // left.
        if (mWebView.canGoBack())
            mWebView.goBack();
        else
            super.onBackPressed();
    }
}
