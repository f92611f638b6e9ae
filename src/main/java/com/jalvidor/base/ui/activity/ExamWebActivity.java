/*
 * Hosts a local exam page, or a review page for history records, inside a web view, and exchanges
 * calls with it through JavaScript bridge methods. initUrl reads the ids from the intent and picks
 * the page. After the page finishes loading, injectInitData passes those ids to the page's
 * initPage as JSON. On the first opening, injection waits instead for a RESULT_OK reply with
 * request code 1000, after the gesture tip is launched. The page calls lock and unlock to decide
 * what back does, and calls result to hand back its answer.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.jalvidor.base.R;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.entity.event.EventMessage;
import com.jalvidor.base.common.util.UserPrefs;
import com.jalvidor.base.ui.activity.profession.ProfessionTrainingActivity;
import com.jalvidor.lib.util.FileUtil;
import com.tencent.smtt.sdk.WebView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamWebActivity extends BaseWebViewActivity {
	public static final String URL_EXAM = FileUtil.URL_ASSET + "html/module/plan/exam/index.html";
	public static final String URL_EXAM_HISTORY = FileUtil.URL_ASSET
			+ "html/module/plan/review/index.html";
	/**
	 * These keys name both the intent extras and the fields of the JSON sent to the page.
	 */
	public static final String KEY_ID_PLAN = "plan_id";
	public static final String KEY_ID_QUIZ = "exam_id";
	public static final String KEY_ID_SOLUTION = "solution_id";
	public static final String KEY_ID_RECORD = "record_id";
	private String planId, examId, solutionId, recordId;
	/**
	 * While the page holds this true, back runs the page's submit() instead of closing.
	 */
	private boolean locked;
	private boolean isHistory;
	private boolean isVer;
	/**
	 * True while the gesture tip is pending; it holds back page-load injection until
	 * onActivityResult clears it.
	 */
	private boolean firstOpen = false;

	/**
	 * History reviews start plainly. Exams start for a result with code 1000, so the caller
	 * receives what result() sets.
	 */
	public static void launch(TitlebarActivity activity, String planId, String solutionId,
			String exam_id, String record_id, boolean isHistory) {
		Intent intent = new Intent(activity, ExamWebActivity.class);
		intent.putExtra(KEY_ID_PLAN, planId);
		intent.putExtra(KEY_ID_QUIZ, exam_id);
		intent.putExtra(KEY_ID_SOLUTION, solutionId);
		intent.putExtra(KEY_ID_RECORD, record_id);
		intent.putExtra("is_history", isHistory);
		if (UserPrefs.getInstance().getBoolean("nd_is_first_launcher", false)) {
			if (isHistory) {
				activity.startActivity(intent);
			} else {
				activity.startActivityForResult(intent, 1000);
			}
		}
		if (isHistory) {
			activity.startActivity(intent);
		} else {
			activity.startActivityForResult(intent, 1000);
		}
	}

	/**
	 * Same as the other launch, plus is_ver, which sends the page's result out as an EventBus
	 * message instead of an activity result.
	 */
	public static void launch(TitlebarActivity activity, String planId, String solutionId,
			String exam_id, String record_id, boolean isHistory, boolean isVer) {
		Intent intent = new Intent(activity, ExamWebActivity.class);
		intent.putExtra(KEY_ID_PLAN, planId);
		intent.putExtra(KEY_ID_QUIZ, exam_id);
		intent.putExtra(KEY_ID_SOLUTION, solutionId);
		intent.putExtra(KEY_ID_RECORD, record_id);
		intent.putExtra("is_history", isHistory);
		intent.putExtra("is_ver", isVer);
		if (UserPrefs.getInstance().getBoolean("nd_is_first_launcher", false)) {
			if (isHistory) {
				activity.startActivity(intent);
			} else {
				activity.startActivityForResult(intent, 1000);
			}
		}
		if (isHistory) {
			activity.startActivity(intent);
		} else {
			activity.startActivityForResult(intent, 1000);
		}
	}

	@Override
	public void initUrl() {
		isHistory = getIntent().getBooleanExtra("is_history", false);
		isVer = getIntent().getBooleanExtra("is_ver", false);
		planId = getIntent().getStringExtra(KEY_ID_PLAN);
		examId = getIntent().getStringExtra(KEY_ID_QUIZ);
		solutionId = getIntent().getStringExtra(KEY_ID_SOLUTION);
		recordId = getIntent().getStringExtra(KEY_ID_RECORD);
		// isHistory chooses between the review page and the exam page.
		localUrl = isHistory ? URL_EXAM_HISTORY : URL_EXAM;
		hostUrl = AppConfig.hostUrl;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read from preferences, where it defaults to true until setIsFirstOpenFalse stores false.
		firstOpen = isFirstOpen();
		super.onCreate(savedInstanceState);
		setTitlebarDrawable(1, R.drawable.top_bar_left_btn, 0);
		setTitle(getString(isHistory ? R.string.exam_review : R.string.exam));
		if (firstOpen) {
			ExamGestureTipActivity.launch(this);
		}
		// When this preference flag is set, it is cleared and the screen closes right away.
		if (UserPrefs.getInstance().getBoolean("nd_is_first_launcher", false)) {
			UserPrefs.getInstance().putBoolean("nd_is_first_launcher", false).commit();
			finish();
		}

	}

	@Override
	@JavascriptInterface
	public void quit() {
		finish();
	}

	@JavascriptInterface
	public void result(String result) {
		Intent intent = new Intent();
		// "error" cancels but leaves the page open. Any other value is delivered and the screen
		// closes.
		if ("error".equals(result)) {
			setResult(Activity.RESULT_CANCELED);
		} else {
			if (!isVer) {
				intent.putExtra("data", result);
				setResult(Activity.RESULT_OK, intent);
			} else {
				EventBus.getDefault().post(new EventMessage<String>(6, result));
			}

			finish();
		}
	}

	@JavascriptInterface
	public void lock() {
		locked = true;
	}

	@JavascriptInterface
	public void unlock() {
		locked = false;
	}

	@Override
	public void onBackPressed() {
		if (this.isHistory) {
			finish();
		}
		if (!locked) {
			finish();
		} else {
			loadUrl("javascript:submit()");
		}
	}

	@Override
	public void onPageFinishedEvent(WebView webView, String url) {
		if (!firstOpen) {
			injectInitData();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1000
				&& resultCode == Activity.RESULT_OK) {
			firstOpen = false;
			injectInitData();
		}
	}

	/**
	 * The record id is sent only for history reviews. A JSONException is only logged, and whatever
	 * fields were already added are still sent.
	 */
	private void injectInitData() {
		JSONObject initData = new JSONObject();
		try {
			initData.put(KEY_ID_PLAN, planId);
			initData.put(KEY_ID_QUIZ, examId);
			initData.put(KEY_ID_SOLUTION, solutionId);
			if (isHistory) {
				initData.put(KEY_ID_RECORD, recordId);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// escape for use inside a single-quoted JavaScript string literal
		String json = ProfessionTrainingActivity.escapeJs(initData.toString());
		loadUrl("javascript:initPage('" + json + "')");
	}

	public static boolean isFirstOpen() {
		return UserPrefs.getInstance().getBoolean("is_first_open_exam", true);
	}

	public static void setIsFirstOpenFalse() {
		UserPrefs.getInstance().putBoolean("is_first_open_exam", false).commit();
	}
}
