/*
 * Shows the lucky-records history page bundled in the app assets and, once the page loads, hands
 * it the activity id from the intent.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalvidor.base.R;
import com.jalvidor.lib.util.FileUtil;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONException;
import org.json.JSONObject;

public class LotteryHistoryWebActivity extends BaseWebViewActivity {

    private int activityId;

    private final String historyUrl = FileUtil.URL_ASSET + "html/module/welfare/history/index.html";

    public static void launch(Context from, int id) {
        Intent intent = new Intent(from, LotteryHistoryWebActivity.class);
        intent.putExtra("activity_id", id);
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.lucky_records));
        // Defaults to 0 when the extra is absent.
        activityId = getIntent().getIntExtra("activity_id", 0);
    }

    @Override
    public void initUrl() {
        super.initUrl();
        // Replaces the URL set by the superclass with the bundled history page.
        localUrl = historyUrl;
    }

    @Override
    public void onPageFinishedEvent(WebView mWebView, String url) {
        JSONObject json = new JSONObject();
        try {
            json.put("activity_id",activityId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // For id 7 this loads javascript:initPage('{"activity_id":7}'), with the JSON placed
        // inside single quotes.
        loadUrl("javascript:initPage('" + json.toString() + "')");
    }

}
