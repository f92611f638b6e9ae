package com.jalvidor.base.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.jalvidor.base.R;
import com.jalvidor.base.common.AppConfig;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.jalvidor.base.manager.AliasCallback;

/**
 * Base of the screens that show a web page in the X5 WebView: onCreate calls initUrl() and loads
 * localUrl; the page reaches the activity through the JavaScript interface "ndWeb" (this object).
 */
public abstract class BaseWebViewActivity extends TitlebarActivity {
    protected String localUrl;
    protected String hostUrl = AppConfig.BASE_URL;
    protected WebView mWebView;
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    private View progressView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_web_activity);
        progressView = findViewById(R.id.web_progress);
        mWebView = new WebView(this);
        ((ViewGroup) findViewById(R.id.web_container)).addView(mWebView, 0);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.addJavascriptInterface(this, "ndWeb");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                onPageFinishedEvent(view, url);
            }
        });
        initUrl();
        loadUrl(localUrl);
    }

    /**
     * Sets the page to load (localUrl) and, when it is not the app's server, the server the page
     * talks to (hostUrl).
     */
    protected void initUrl() {
    }

    public abstract void onPageFinishedEvent(WebView view, String url);

    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    public void showProgress() {
        progressView.setVisibility(View.VISIBLE);
    }

    public void dismissProgress() {
        progressView.setVisibility(View.GONE);
    }

    /** The page asks to close the screen. */
    @JavascriptInterface
    public void quit() {
        mHandler.post(this::finish);
    }

    /**
     * The page's call to the server at hostUrl + url; the answer comes back as a script that calls
     * the page's callback (AppRuntime2.dispatchAppCall), for this screen only.
     */
    @JavascriptInterface
    public void app_call(String callId, String param, String callback, String url) {
        managerRegistry.addObserver(jsListener);
        managerRegistry.dispatchAppCall(toString(), hostUrl + url, callId, param, callback);
    }

    private final AliasCallback jsListener = new AliasCallback() {
        @Override
        public void onAliasResult(boolean status, String jsName, String json) {
            if (BaseWebViewActivity.this.toString().equals(jsName)) {
                loadUrl(json);
            }
        }
    };

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        managerRegistry.removeObserver(jsListener);
        mWebView.destroy();
        super.onDestroy();
    }
}
