package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalvidor.base.R;
import com.jalvidor.lib.util.FileUtil;
import com.tencent.smtt.sdk.WebView;

/**
 * The lucky-draw centre: a bundled page that lists the user's lottery activities
 * (lottery/getActivities through app_call).
 */
public class LotteryWebActivity extends LotteryBaseWebViewActivity {
    public static final String LOTTERY_CENTER_URL = FileUtil.URL_ASSET + "html/module/welfare/center/index.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.lottery_center);
        loadUrl(localUrl);
    }

    @Override
    protected void initUrl() {
        super.initUrl();
        localUrl = LOTTERY_CENTER_URL;
    }

    /**
     * The page asks for its activities itself.
     */
    @Override
    public void onPageFinishedEvent(WebView view, String url) {
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, LotteryWebActivity.class);
        context.startActivity(intent);
    }
}
