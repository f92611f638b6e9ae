package com.jalvidor.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.smtt.sdk.WebView;

/**
 * The place of a web view in a screen: each setWebView replaces the one shown before.
 */
public class CollapseWebView extends FrameLayout {
    public CollapseWebView(Context context) {
        super(context);
    }

    public CollapseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWebView(WebView webView) {
        removeAllViews();
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
