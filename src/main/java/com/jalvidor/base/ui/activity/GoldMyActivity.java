/*
 * Web screen showing a bundled asset page of gold details, titled in onCreate and pointed at its
 * page through initUrl; the page's script can call actionHowReward to open the reward rules.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.jalvidor.base.R;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.lib.util.FileUtil;
import com.tencent.smtt.sdk.WebView;

public class GoldMyActivity extends BaseWebViewActivity {
    public static final String GOLD_MY_HTML_URL = FileUtil.URL_ASSET + "html/module/info/gold/index.html";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.title_gold_detail));
    }

    @Override
    public void initUrl() {
        // Sets the base class fields: the local asset page and the configured host URL.
        localUrl = GOLD_MY_HTML_URL;
        hostUrl = AppConfig.hostUrl;
    }

    public static void launch(Context who) {
        Intent intent = new Intent(who, GoldMyActivity.class);
        who.startActivity(intent);
    }

    @Override
    public void onPageFinishedEvent(WebView view, String url) {

    }

    /**
     * Exposed to the page's JavaScript; opens RewardRuleActivity with argument 1.
     */
    @JavascriptInterface
    public void actionHowReward() {
        RewardRuleActivity.launch(GoldMyActivity.this, 1);
    }
}
