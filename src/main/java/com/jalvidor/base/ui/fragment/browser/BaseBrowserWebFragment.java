package com.jalvidor.base.ui.fragment.browser;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.UserPrefs;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * A course page in the X5 WebView: initUrl sets localUrl (and hostUrl, which a relative address is
 * taken from), and the page loads once the subclass has added its JavaScript interfaces.
 */
public abstract class BaseBrowserWebFragment extends BaseBrowserFragment<BaseBrowserFragment.BrowserDelegate> {
    protected WebView mWebView;
    protected String localUrl;
    protected String hostUrl;
    /** Seconds the page must be studied to pass. */
    protected int passTime;
    /** Seconds studied so far. */
    protected int realStudyTime;
    private TextView recommendTime;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(mActivity);
        mWebView = new WebView(mActivity);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        if (needHardwareAcceleration()) {
            mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                onPageFinishedEvent(view, url);
            }
        });
        frame.addView(mWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        recommendTime = new TextView(mActivity);
        recommendTime.setId(R.id.recommend_time);
        recommendTime.setVisibility(View.GONE);
        frame.addView(recommendTime, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return frame;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initUrl();
        // Posted, so that the subclass's onActivityCreated adds its interfaces before the page loads.
        mWebView.post(() -> loadUrl(localUrl));
    }

    /** Sets localUrl and hostUrl. */
    protected abstract void initUrl();

    public abstract void onPageFinishedEvent(WebView view, String url);

    /** Loads an address (relative ones from hostUrl) or runs "javascript:" in the page. */
    public void loadUrl(String url) {
        if (url == null || mWebView == null) {
            return;
        }
        if (!url.startsWith("javascript:") && !url.contains("://") && !TextUtils.isEmpty(hostUrl)) {
            url = hostUrl + url;
        }
        if (isAddHeader() && !url.startsWith("javascript:")) {
            Map<String, String> headers = new HashMap<>();
            String ticket = UserPrefs.getInstance().getString("ticket");
            headers.put("ticket", ticket == null ? "" : ticket);
            mWebView.loadUrl(url, headers);
        } else {
            mWebView.loadUrl(url);
        }
    }

    /** Whether the page's requests carry the session ticket as a header. */
    protected boolean isAddHeader() {
        return true;
    }

    public boolean needHardwareAcceleration() {
        return false;
    }

    /** Shows (or hides) the study time recommended for the page, in minutes. */
    public void displayRecommendTime(boolean show, int minutes) {
        recommendTime.setText(getString(R.string.recommend_study_time, minutes));
        recommendTime.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Back leaves the course page: the browser closes. */
    @Override
    public boolean onBackPressed() {
        mActivity.finish();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mWebView != null) {
            mWebView.destroy();
        }
    }
}
