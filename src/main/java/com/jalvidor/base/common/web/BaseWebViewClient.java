package com.jalvidor.base.common.web;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * The app's WebViewClient: pages load inside the WebView; configure gives a WebView the settings
 * the app's pages need.
 */
public class BaseWebViewClient extends WebViewClient {
    /**
     * JavaScript, DOM storage and file access for every page; a page of a trusted host may also
     * read other file URLs.
     */
    public static void configure(WebView webView, boolean trusted) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(trusted);
    }
}
