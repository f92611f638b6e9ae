/*
 * Abstract base for screens that host one web view and a JavaScript bridge. onCreate sets the
 * layout, then calls initUrl, initViews and initWebView in that order, so a subclass sets localUrl
 * in initUrl before initWebView reads it, and implements onPageFinishedEvent to act once a page
 * loads. Pages call the object exposed as "ndWeb": app_call is forwarded through managerRegistry
 * tagged with this activity's toString(), and jsListener loads only the answer carrying that tag.
 * Every loadUrl also schedules run(), which sends a synthetic tap to the web view 200 ms later.
 */
package com.jalvidor.base.ui.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.jalvidor.base.R;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.web.BaseWebViewClient;
import com.jalvidor.base.common.web.WebChromeClientImpl;
import com.jalvidor.base.common.util.LanguageHelper;
import com.jalvidor.base.manager.AliasCallback;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.thread.ThreadPool;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

public abstract class LotteryBaseWebViewActivity extends TitlebarActivity implements Runnable {

	public String localUrl, hostUrl;

	protected ViewGroup layoutMain;

	public WebView mWebView;

    private boolean hasCustomLayout;
	private int customLayoutId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // setCustomLayout must be called before super.onCreate for this to take effect, and a
        // custom layout needs the same view ids that initViews looks up.
        setContentView(hasCustomLayout ? customLayoutId :R.layout.webview_layout);

		initUrl();
		initViews();
		initWebView();

		managerRegistry.addObserver(jsListener);
	}

    public void setCustomLayout(int layoutId){
        hasCustomLayout = true;
        customLayoutId = layoutId;
    }

	protected void initUrl() {
		localUrl = AppConfig.localUrl;
		hostUrl = AppConfig.hostUrl;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// a tap still pending from loadUrl must not reach the destroyed WebView
		ThreadPool.getUIHandler().removeCallbacks(this);
		try {
			if (mWebView != null) {
				layoutMain.removeAllViews();
				mWebView.removeAllViews();
				mWebView.destroy();
			}
		} catch (Exception e) {
			FLog.e(BaseWebViewActivity.class.getSimpleName(), e, ">>>>>>>>>>> onDestroy() <<<<<<<<<<<<<");
		}
		managerRegistry.removeObserver(jsListener);
	}

	private void initViews() {
		layoutMain = findViewById(R.id.webview_layout_main_layout);
		mWebView = findViewById(R.id.webview_layout_WV);

		// Mi 2 devices render the web view in software
		String mDeviceModel = Build.MODEL;
		if (null != mDeviceModel && mDeviceModel.toLowerCase().startsWith("mi 2")) {
			mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		if (isNight()) {
			nightMaskView.setAlpha(0.5f);
		}
	}

	@SuppressLint("JavascriptInterface")
	private void initWebView() {

		// Report and info-collection pages are configured with false and get the app's user agent
		// plus " Android" appended; every other page is configured with a flag that is true only
		// when localUrl contains one particular host.
		if (localUrl.contains("#/report/")
				|| (localUrl.contains("info-collection"))) {
			BaseWebViewClient.configure(mWebView, false);
			WebSettings webSetting = mWebView.getSettings();
			String content = webSetting.getUserAgentString() + AppConfig.getUserAgent() + " Android";
			webSetting.setUserAgentString(content);
		} else {
			BaseWebViewClient.configure(mWebView, localUrl.contains("91yong.com"));
		}

		mWebView.setWebChromeClient(new WebChromeClientImpl());
		mWebView.setWebViewClient(new LotteryWebViewClient());

		/**
		 * webView.addJavascriptInterface(Object, String); WebView类中的方法，
		 * 此方法作用不是将Java中的对象映射到js中,而是通过WebView调用Java中的对象以及Java中对象的方法属性来达到扩充javascript的功能的目的。
		 * 参数1：对象（可以是任意引用数据类型的对象） 参数2：字符串 ≤-对应的是Javascript中的对象名称
		 */
		mWebView.addJavascriptInterface(this, "ndWeb");
	}


	public void loadUrl(String url) {
		try {
			if (!isFinishing() && mWebView != null) {
				mWebView.loadUrl(url);
			}
			// The delayed run() is posted even when the load is skipped, and each call adds one
			// more pending run().
			ThreadPool.getUIHandler().postDelayed(this, 200);
		} catch (Exception e) {
			FLog.e(BaseWebViewActivity.class.getSimpleName(), e, "loadUrl:");
		}
	}

	@Override
	public void run() {
		// Sends a down event and an up event with the same timestamp at x 0, y -1000000, far
		// outside the view's bounds.
		long time = System.currentTimeMillis();
		final float x = 0;
		final float y = -1000000;
		final int metaState = 0;
		//ACTION_DOWN
		MotionEvent motionDownEvent = MotionEvent.obtain(
			time,
			time,
			MotionEvent.ACTION_DOWN,
			x,
			y,
			metaState
			);
				mWebView.onTouchEvent(motionDownEvent);

				//ACTION_UP
				MotionEvent motionUpEvent = MotionEvent.obtain(
						time,
						time,
						MotionEvent.ACTION_UP,
						x,
						y,
						metaState
						);
						mWebView.onTouchEvent(motionUpEvent);
	}


	@SuppressWarnings("unused")
	@JavascriptInterface
	public void app_call(String callId, String param, String callback, String url) {
		// url is appended to hostUrl with no separator, so any separator must be part of url
		// itself.
		String fullUrl = hostUrl  + url;
		managerRegistry.dispatchAppCall(toString(), fullUrl, callId, param, callback);
	}

	/**
	 * 刷新
	 */
	@SuppressWarnings("unused")
	@JavascriptInterface
	public void refresh() {
		// The reload and the history clear run on the UI thread, in that order.
		runOnUiThread(new Runnable() {
			public void run() {
				loadUrl(localUrl);
				mWebView.clearHistory();
			}
		});
	}

	/**
	 * 退出
	 */
	@SuppressWarnings("unused")
	@JavascriptInterface
	public void quit() {
		finish();
	}

	/**
	 * 获得语言类型
	 */
	@SuppressWarnings("unused")
	@JavascriptInterface
	public void getLanguageType() {
		ThreadPool.getUIHandler().post(new Runnable() {
			@Override
			public void run() {
				// Calls the page's setLanguageType function with the current language type as a
				// single-quoted string.
				LotteryBaseWebViewActivity.this.loadUrl("javascript:setLanguageType('" + LanguageHelper.getType() + "')");
			}
		});
	}

	public abstract void onPageFinishedEvent(WebView mWebView, String url);

	private class LotteryWebViewClient extends BaseWebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			try {
				// An empty URL closes the activity; exceptions from the subclass hook are logged
				// rather than thrown.
				if (TextUtils.isEmpty(url)) {
					finish();
				} else {
					onPageFinishedEvent(view, url);
				}
			} catch (Exception e) {
				FLog.e(BaseWebViewActivity.class.getSimpleName(), e, ">>>>>>>>>>> initView() <<<<<<<<<<<<<");
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Survey links open in their own activity, and the web view does not navigate to them.
			if (Survey2WebActivity.isSurveyUrl(url)) {
				Survey2WebActivity.launchByUrl(LotteryBaseWebViewActivity.this, url, getString(R.string.survey));
				return true;
			}
			return super.shouldOverrideUrlLoading(view, url);
		}
	}


	private AliasCallback jsListener = new AliasCallback() {

		@Override
		public void onAliasResult(boolean status, String jsName, String json) {
			// Only answers tagged with this instance's toString(), as sent by app_call, are loaded
			// here.
			if (LotteryBaseWebViewActivity.this.toString().equals(jsName)) {
				loadUrl(json);
			}
		}
	};
}
