/*
 * Hosts an H5 course page in a WebView, counts study time once per second on the UI handler, and
 * connects a speech SDK to the page in both directions. sendMessage posts ProgressTimer and
 * removeMessage cancels it. Each tick advances stayTime and realStudyTime, updates the control
 * bar, and stops at passTime to report the course finished. Accumulated stayTime is submitted by
 * reqPutReadTime when the node is refreshed or back is pressed. The page calls
 * WebViewJavascriptBridge to drive recording, replay, synthesis, recognition and audio tests, and
 * the IAiSdkCallback methods answer by calling JavaScript functions of the same names.
 */
package com.jalvidor.base.ui.fragment.browser;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.jalvidor.base.R;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.entity.UserInfo;
import com.jalvidor.base.common.entity.event.EventMessage;
import com.jalvidor.base.common.util.UserPrefs;
import com.jalvidor.base.manager.AccessManager;
import com.jalvidor.base.ui.activity.profession.ProfessionTrainingActivity;
import com.jalvidor.base.ui.course.entity.BrowserEvent;
import com.jalvidor.base.ui.course.ui.H5ControlBarView;
import com.jalvidor.lib.aisdk.AiSdkManager;
import com.jalvidor.lib.aisdk.IAiSdkCallback;
import com.jalvidor.lib.aisdk.common.MyRankType;
import com.jalvidor.lib.aisdk.common.MyRefTextType;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.thread.ThreadPool;
import com.tencent.smtt.sdk.WebView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class BrowserH5Fragment extends BaseBrowserWebFragment implements H5ControlBarView.ControlBarCallback, IAiSdkCallback {
    protected static String TAG = "BrowserH5Fragment";

    private H5ControlBarView mControlBarView;
    /**
     * Seconds counted since the last successful submission or refresh. reqPutReadTime sends it and
     * sets it back to 0, and refreshView also zeroes it.
     */
    private int stayTime = 0;
    /**
     * One shared Runnable instance, so every removeCallbacks call cancels exactly the tick that
     * sendMessage posted.
     */
    private ProgressTimer mRunnable = new ProgressTimer();
    /**
     * When true, sendMessage stops the timer at any study second listed in the saved check-time
     * list for the current node.
     */
    private boolean mIsFaceVerification;
    private String nodeId;
    protected boolean isPreview = false;

    /**
     * The event for the node currently being timed. reqPutReadTime takes its ids from here, so
     * refreshView can still submit the previous node's time before replacing this field.
     */
    private BrowserEvent mLastBrowserEvent = null;
    private static final String KEY_FIRST_LOOK = "is_first_look_h5_v1";
    private static final String UNDEFINED = "undefined";
    private static final int VERSION = 1;

    /**
     * The preview flag is stored under the "isRecordTime" argument key, and onCreate reads it back
     * with a default of false.
     */
    public static BrowserH5Fragment newInstance(boolean isPreview) {
        BrowserH5Fragment fragment = new BrowserH5Fragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isRecordTime", isPreview);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        EventBus.getDefault().register(this);
        if (arguments != null) {
            isPreview = arguments.getBoolean("isRecordTime", false);
        }
        // Also registers this fragment as the SDK callback, so SDK events reach the IAiSdkCallback
        // methods further down.
        initAiSdk();
    }

    /**
     * Initializes the shared AiSdkManager singleton with the host activity and then adds this
     * fragment as a listener. unregisterAiSdk, called from onDestroy, removes the listener and
     * destroys the manager.
     */
    private void initAiSdk() {
        //初始化语音 SDK
        String AppID = "YOUR_APP_ID";
        String AppKey = "YOUR_APP_KEY";
        String SecretKey = "YOUR_SECRET_KEY";
        AiSdkManager.getInstance().init(getActivity(), AppID, AppKey, SecretKey);
        AiSdkManager.getInstance().addCallback(this);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Seeds title, share state, face-verification flag, passTime, realStudyTime and nodeId
        // from the delegate's data before the superclass call, so these fields are set when the
        // content view is built.
        BrowserEvent browserEvent = mDelegate.queryData();
        mLastBrowserEvent = browserEvent;
        if (browserEvent != null) {
            setTitle(browserEvent.title);
            setShareState(browserEvent.shareState);
            mIsFaceVerification = browserEvent.faceVerification;
            passTime = mLastBrowserEvent.passTime;
            realStudyTime = browserEvent.studyTime;
            nodeId = browserEvent.nodeId;
            // Reports the stored study time to the delegate right away, so saved progress shows
            // before the first tick runs.
            mDelegate.onProgress(realStudyTime);
        }
        return super.onCreateContentView(inflater, container, savedInstanceState);
    }

    @Override
    protected View onCreateControlBarView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The bar is built once and reused on later calls. Its seek bar maximum is passTime, so
        // progress values are timer ticks out of passTime.
        if (null == mControlBarView) {
            mControlBarView = new H5ControlBarView(mActivity);
            mControlBarView.setSeekBarMax(passTime);
            setProgress(mDelegate.queryData().studyTime);
            mControlBarView.setControlBarCallback(this);
        }
        return mControlBarView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Two script objects are exposed. appJs receives the audio flag and log lines from the
        // injected audio scripts, and WebViewJavascriptBridge carries the speech SDK calls.
        mWebView.addJavascriptInterface(new AppJsInterface(getActivity()), "appJs");
        mWebView.addJavascriptInterface(new WebViewJsBridge(), "WebViewJavascriptBridge");
    }

    @Override
    protected void initUrl() {
        BrowserEvent browserdata = mDelegate.queryData();
        // A null url becomes an empty string, so the contains("?") test below has a string to
        // check.
        localUrl = browserdata.url == null ? "" : browserdata.url;
        if (browserdata.passStateSubmit) {
            // The separator depends on the existing query. For example, "page" becomes
            // "page?plan_id=…", while "page?a=1" becomes "page?a=1&plan_id=…".
            localUrl += (localUrl.contains("?") ? "&" : "?") + "plan_id=" + browserdata.planId +
                    "&solution_id=" + browserdata.solutionId + "&course_id=" + browserdata.courseId +
                    "&chapter_node_id=" + browserdata.nodeId +
                    "&pass_state_submit=" + browserdata.passStateSubmit +
                    "&ticket=" + UserPrefs.getInstance().getString("ticket");
        }
        hostUrl = AppConfig.hostUrl;
    }

    @Override
    public void onPageFinishedEvent(WebView view, String url) {
        // Timing starts only when the fragment is visible and active. Removing first keeps a
        // reload from leaving two ticks queued.
        if (!isHidden() && isActive()) {
            removeMessage();
            sendMessage();
        }
    }

    /**
     * When the bar does not exist yet, nothing happens, and that includes the delegate
     * notification. The label shows ticks against passTime: studyTime 30 with passTime 120 gives
     * "30' / 120'".
     */
    private void setProgress(int studyTime) {
        if (mControlBarView != null) {
            mDelegate.onProgress(studyTime);
            mControlBarView.setSeekBarProgress(studyTime);
            mControlBarView.setText(studyTime + "' / " + (passTime) + "'");
        }
    }

    @Override
    public void refreshView() {
        BrowserEvent browserData = mDelegate.queryData();
        // This must run while mLastBrowserEvent, realStudyTime and stayTime still describe the old
        // node, because reqPutReadTime reads all three.
        reqPutReadTime(); //刷新时提交上次节点的阅读时长
        if (!mLastBrowserEvent.nodeId.equals(browserData.nodeId)) { //不是同一个节点的刷新，此时realStudyTime使用新节点的数值（上面的putRead会计算之前节点的进度，所以这里要放在后面）
            realStudyTime = browserData.studyTime;
        }
        mLastBrowserEvent = browserData;
        setTitle(browserData.title);
        setShareState(browserData.shareState);
        localUrl = browserData.url;
        if (browserData.passStateSubmit) {
            localUrl += (localUrl.contains("?") ? "&" : "?") + "plan_id=" + browserData.planId +
                    "&solution_id=" + browserData.solutionId + "&course_id=" + browserData.courseId +
                    "&chapter_node_id=" + browserData.nodeId +
                    "&pass_state_submit=" + browserData.passStateSubmit +
                    "&ticket=" + UserPrefs.getInstance().getString("ticket");
        }
        // passTime now comes from the new event. Zeroing stayTime also drops any seconds that
        // reqPutReadTime skipped, for example in preview.
        passTime = mLastBrowserEvent.passTime;
        stayTime = 0;
        removeMessage();
        // A node already read shows a full bar. Timing resumes through onPageFinishedEvent once
        // the new URL finishes loading.
        if (hasRead()) {
            setProgress(passTime);
        }
        loadUrl(localUrl);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment resumes neither the timer nor the page audio.
        if (!isHidden()) {
            resumeCourse();
        }
    }

    @Override
    public void resumeCourse() {
        sendMessage();
        // Plays the first audio element if it is paused, unless its class is h5-inside-audio. The
        // outer try/catch makes pages without an audio element do nothing.
        mWebView.loadUrl("javascript:(function(){try{audioEty = document.getElementsByTagName('audio')[0]; if (audioEty.className === 'h5-inside-audio') {return;}if(audioEty.paused) {try{window.appJs.log('to resume audio'); audioEty.play();}catch(err){}} else {window.appJs.log('audio not paused');}}catch(err){}})()");
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseCourse();
    }

    @Override
    public void pauseCourse() {
        // Cancels the pending tick before the script pauses the first audio element. Elements with
        // class h5-inside-audio are left alone.
        removeMessage();
        mWebView.loadUrl("javascript:(function(){try{audioEty = document.getElementsByTagName('audio')[0]; if (audioEty.className === 'h5-inside-audio') {return;}if(!audioEty.paused) {try{window.appJs.log('to pause audio'); audioEty.pause();}catch(err){}}}catch(err){}})()");
    }

    @Override
    public boolean needHardwareAcceleration() {
        return true;
    }

    @Override
    public boolean needCheckRead() {
        return false;
    }

    @Override
    public boolean hasRead() {
        // Reads the delegate's current data on every call instead of mLastBrowserEvent, so the
        // read state follows whatever node the delegate holds now.
        BrowserEvent browserData = mDelegate.queryData();
        return browserData.read;
    }

    @Override
    public void onMenuClick() {
        mDelegate.onOpenMenu();
    }

    @Override
    public void onFullScreenClick() {
        mDelegate.onChangeScreenConfiguration();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
        if (null != mControlBarView) {
            mControlBarView.setOrientation(orientation);
        }
    }

    @Override
    public void onRefreshClick() {
        mWebView.reload();
    }

    @Override
    public void onShowBar() {
        // Forwards to the delegate with the fragment's own needFullScreen() result and a fixed
        // true.
        mDelegate.onFullScreen(needFullScreen(), true);
    }

    @Override
    public void showFullScreen(boolean isShow) {
        // Full screen hides the title and control bars, and leaving it shows both again. Either
        // way, the page is then told the new state.
        if (isShow) {
            hideTitleBar();
            if (null != mControlBarView) {
                mControlBarView.setBarVisible(false);
            }
        } else {
            showTitleBar();
            if (null != mControlBarView) {
                mControlBarView.setBarVisible(true);
            }
        }
        // 全屏状态js动态调用
        executeJs("isShowDxHdkjBtn(" + isShow + ")");
    }

    /**
     * 通过 WebView 的消息队列执行 js
     */
    private void executeJs(final String js) {
        // Posts the script to the WebView's message queue and wraps it in try/catch, so a page
        // without the function throws nothing. For example, "isShowDxHdkjBtn(true)" runs as
        // "javascript:try{isShowDxHdkjBtn(true)}catch(err){}".
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript:try{" + js + "}catch(err){}");
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any queued tick so ProgressTimer does not run after the fragment is destroyed.
        ThreadPool.getUIHandler().removeCallbacks(mRunnable);
        unregisterAiSdk();
    }

    private void unregisterAiSdk() {
        AiSdkManager.getInstance().removeCallback(this);
        // The callback is removed before the shared manager is destroyed.
        AiSdkManager.getInstance().destroy();
    }

    /**
     * Exposed to the page as appJs. The injected audio scripts call its log method.
     */
    public class AppJsInterface {
        private Context context;

        public AppJsInterface(Context c) {
            this.context = c;
        }

        /**
         * 是否有音频
         */
        @JavascriptInterface
        public void hasAudio() {
            // Sets the fragment's isHasAudio flag when the page reports that it has audio.
            isHasAudio = true;
            FLog.d("TAG", "this webview has audio");
        }

        @JavascriptInterface
        public void log(String message) {
            if (message != null) {
                Log.i("TAG", "from webview log: " + message);
            }
        }
    }

    /**
     * Each run first draws the current realStudyTime, then either finishes or advances by one and
     * reposts. With passTime 3 and realStudyTime 2, a tick draws 2, moves to 3 and reposts. The
     * next tick draws 3, finds 3 >= 3, and finishes.
     */
    private class ProgressTimer implements Runnable {

        @Override
        public void run() {
            // 更新进度条
            if (null != mControlBarView) {
                setProgress(realStudyTime);
            }

            if (realStudyTime >= passTime) {
                removeMessage();
                // The tick is removed before the finish is reported, so completion fires once per
                // reaching passTime unless something calls sendMessage again.
                finishCourseByCountdown();
                displayRecommendTime(false, 0);
            } else {
                // Both counters advance together, one per tick. sendMessage then decides whether
                // another tick is scheduled.
                stayTime++;
                realStudyTime++;
                sendMessage();
            }
        }
    }

    private boolean isHasAudio;

    /**
     * On first use, the guide mask is shown and the course is paused instead of timed. The flag is
     * cleared first, so the next sendMessage starts timing.
     */
    private void sendMessage() {
        removeMessage();
        if (isFirstUse()) {
            setFirstUseFalse();
            pauseCourse();
            mDelegate.showMaskLayerView(R.drawable.icon_guide_browser_h5_land,
                    R.drawable.icon_guide_browser_h5_port);
        } else {
            BrowserEvent browserdata = mDelegate.queryData();
            if (!hasRead()) {
                UserInfo userinfo = UserInfo.getInstance(getActivity());
                // 已做过人脸识别的学习时间点
                UserPrefs sp = UserPrefs.getInstance();
                // Builds the preference key from the user id, course, plan, solution and the
                // nodeId field. User 7, course 3, plan 5, solution 9 and node 11 give
                // "7_courseId_3_planId_5_solution_id_9_nodeId11", and "checkTimes" is appended
                // when reading.
                String totleTimes = userinfo.user_id + "_courseId_" + browserdata.courseId + "_planId_" + browserdata.planId + "_solution_id_" + browserdata.solutionId + "_nodeId" + nodeId;

                List<String> IdentificationTimes = sp.getStringList(totleTimes + "checkTimes");
                boolean isCheckedTime = false;
                // The list is scanned only when it is non-empty and its first entry is non-empty.
                // Each entry is parsed as an integer and compared with the current realStudyTime.
                if (IdentificationTimes != null && IdentificationTimes.size() > 0 && !TextUtils.isEmpty(IdentificationTimes.get(0))) {
                    for (String time : IdentificationTimes) {
                        if (realStudyTime == Integer.valueOf(time)) {
                            isCheckedTime = true;
                        }
                    }
                }
                //当前时间点需要人脸识别且开启了人脸识别时，不进行计时
                if (isCheckedTime && mIsFaceVerification) {
                    // No tick is posted, so counting stays stopped at this second until a later
                    // sendMessage finds a different state.
                    ThreadPool.getUIHandler().removeCallbacks(mRunnable);
                } else {
                    // Schedules the next tick 1000 ms from now on the shared UI handler.
                    ThreadPool.getUIHandler().postDelayed(mRunnable, 1 * 1000);
                }

            } else {
                // Read nodes are not timed. The bar is simply filled to passTime.
                setProgress(passTime);
            }
        }
    }

    private void removeMessage() {
        ThreadPool.getUIHandler().removeCallbacks(mRunnable);
    }

    /**
     * 课程倒计时完成
     */
    protected void finishCourseByCountdown() {
        // The delegate receives true except in preview mode.
        mDelegate.onCourseFinished(!isPreview);
    }

    @Override
    public boolean onBackPressed() {
        // The timer stops first in both branches. Only unread nodes submit their time before the
        // superclass handles back.
        removeMessage();
        if (hasRead()) {
            return super.onBackPressed();
        } else {
            //提交节点阅读时长
            reqPutReadTime();
            return super.onBackPressed();
        }
    }

    /**
     * 提交节点阅读时长
     */
    protected void reqPutReadTime() {
        // Skips the submission when no seconds were spent, passTime is not positive, or
        // realStudyTime is below stayTime. For example, a stayTime of 0 returns immediately.
        if (stayTime <= 0 || passTime <= 0 || realStudyTime < stayTime) {
            return;
        }

        BrowserEvent data = mLastBrowserEvent;
        String planId = data.planId;
        String solutionId = data.solutionId;
        String courseId = data.courseId;
        String nodeId = data.nodeId;
        // A missing id ends the method here and leaves stayTime unchanged.
        if (null == planId || null == solutionId || null == courseId || null == nodeId) {
            return;
        }
        AccessManager accessManager = (AccessManager) appRuntime.getManager(3);
        // Preview never submits, and stayTime keeps its value.
        if (isPreview) {
            return;
        }
        // The ids are parsed with Long.valueOf, and study time is capped at passTime. For example,
        // realStudyTime 130 with passTime 120 sends 120, along with stayTime and passTime.
        accessManager.putReadTime(Long.valueOf(planId), Long.valueOf(solutionId), Long.valueOf(courseId), Long.valueOf(nodeId), Math.min(realStudyTime, passTime), stayTime, passTime);

        // Reset so the same seconds are not sent again on the next submission.
        stayTime = 0;
    }

    @Override
    public void onStartRecord() {
        Log.d(TAG, "android调用h5 onStartRecord");
        FLog.d(TAG, "android调用h5 onStartRecord");
        // Each SDK event with no data calls the page function of the same name with no arguments.
        loadUrl("javascript:onStartRecord()");
    }

    @Override
    public void onStopRecord(String filePath, long duration, int errCode) {
        Log.d(TAG, "android调用h5 onStopRecord, filePath: " + filePath + ", duration:" + duration + ",errCode:" + errCode);
        FLog.d(TAG, "android调用h5 onStopRecord, filePath: " + filePath + ", duration:" + duration + ",errCode:" + errCode);
        // Results are packed into JSON. A JSONException is only printed, so whatever was put
        // before it is still sent.
        JSONObject json = new JSONObject();
        try {
            json.put("filePath", filePath);
            json.put("duration", duration);
            json.put("errCode", errCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON text is passed as one single-quoted string argument, with a space added on each
        // side.
        loadUrl("javascript:onStopRecord(' " + json.toString() + " ')");
    }

    @Override
    public void onStartReplay() {
        Log.d(TAG, "android调用h5 onStartReplay");
        FLog.d(TAG, "android调用h5 onStartReplay");
        loadUrl("javascript:onStartReplay()");
    }

    @Override
    public void onStopReplay() {
        Log.d(TAG, "android调用h5 onStopReplay");
        FLog.d(TAG, "android调用h5 onStopReplay");
        loadUrl("javascript:onStopReplay()");
    }

    @Override
    public void onReplayCompleted(int errCode) {
        Log.d(TAG, "android调用h5 onReplayCompleted, errCode:" + errCode);
        FLog.d(TAG, "android调用h5 onReplayCompleted, errCode:" + errCode);
        JSONObject json = new JSONObject();
        try {
            json.put("errCode", errCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loadUrl("javascript:onReplayCompleted(' " + json.toString() + " ')");
    }

    @Override
    public void onInitTTSEngine() {
        Log.d(TAG, "android调用h5 onInitTTSEngine");
        FLog.d(TAG, "android调用h5 onInitTTSEngine");
    }

    @Override
    public void onStartSynthetize() {
        Log.d(TAG, "android调用h5 onStartSynthetize");
        FLog.d(TAG, "android调用h5 onStartSynthetize");
        loadUrl("javascript:onStartSynthetize()");
    }

    @Override
    public void onCancelSynthetize() {
        Log.d(TAG, "android调用h5 onCancelSynthetize");
        FLog.d(TAG, "android调用h5 onCancelSynthetize");
        loadUrl("javascript:onCancelSynthetize()");
    }

    @Override
    public void onSynthetizeCompleted(int errCode, String errMsg, String filePath) {
        Log.d(TAG, "android调用h5 onSynthetizeCompleted, errCode:" + errCode + ", errMsg:" + errMsg + ", filePath:" + filePath);
        FLog.d(TAG, "android调用h5 onSynthetizeCompleted, errCode:" + errCode + ", errMsg:" + errMsg + ", filePath:" + filePath);
        JSONObject json = new JSONObject();
        try {
            json.put("errCode", errCode);
            json.put("errMsg", errMsg);
            json.put("filePath", filePath);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // escapeJs is applied to the JSON before it goes inside the single-quoted JavaScript
        // literal.
        loadUrl("javascript:onSynthetizeCompleted(' " + ProfessionTrainingActivity.escapeJs(json.toString()) + " ')");
    }

    @Override
    public void onInitASREngine() {
        Log.d(TAG, "android调用h5 onInitASREngine");
        FLog.d(TAG, "android调用h5 onInitASREngine");
        loadUrl("javascript:onInitASREngine()");
    }

    @Override
    public void onStartFileRecognition() {
        Log.d(TAG, "android调用h5 onStartFileRecognition");
        FLog.d(TAG, "android调用h5 onStartFileRecognition");
        loadUrl("javascript:onStartFileRecognition()");
    }

    @Override
    public void onCancelFileRecognition() {
        Log.d(TAG, "android调用h5 onCancelFileRecognition");
        FLog.d(TAG, "android调用h5 onCancelFileRecognition");
        loadUrl("javascript:onCancelFileRecognition()");
    }

    @Override
    public void onFileRecognitionCompleted(String resultString, int errCode) {
        Log.d(TAG, "android调用h5 onFileRecognitionCompleted, resultString:" + resultString + ",errCode:" + errCode);
        FLog.d(TAG, "android调用h5 onFileRecognitionCompleted, resultString:" + resultString + ",errCode:" + errCode);
        JSONObject json = new JSONObject();
        try {
            json.put("errCode", errCode);
            json.put("resultString", resultString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loadUrl("javascript:onFileRecognitionCompleted(' " + ProfessionTrainingActivity.escapeJs(json.toString()) + " ')");
    }

    @Override
    public void onInitAudioFileTestEngine(int errCode, String errMsg) {
        Log.d(TAG, "android调用h5 onInitAudioFileTestEngine, errCode:" + errCode + ",errMsg:" + errMsg);
        FLog.d(TAG, "android调用h5 onInitAudioFileTestEngine, errCode:" + errCode + ",errMsg:" + errMsg);
        JSONObject json = new JSONObject();
        try {
            json.put("errCode", errCode);
            json.put("errMsg", errMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loadUrl("javascript:onInitAudioFileTestEngine(' " + ProfessionTrainingActivity.escapeJs(json.toString()) + " ')");
    }

    @Override
    public void onStartAudioFileTest() {
        Log.d(TAG, "android调用h5 onStartAudioFileTest");
        FLog.d(TAG, "android调用h5 onStartAudioFileTest");
        loadUrl("javascript:onStartAudioFileTest()");
    }

    @Override
    public void onStopAudioFileTest() {
        Log.d(TAG, "android调用h5 onStopAudioFileTest");
        FLog.d(TAG, "android调用h5 onStopAudioFileTest");
        loadUrl("javascript:onStopAudioFileTest()");
    }

    @Override
    public void onAudioFileTestCompleted(int errCode, String errMsg, String result) {
        Log.d(TAG, "android调用h5 onAudioFileTestCompleted，errCode:" + errCode + ",errMsg:" + errMsg + ",result:" + result);
        FLog.d(TAG, "android调用h5 onAudioFileTestCompleted，errCode:" + errCode + ",errMsg:" + errMsg + ",result:" + result);
        JSONObject json = new JSONObject();
        try {
            json.put("errCode", errCode);
            json.put("errMsg", errMsg);
            // result is parsed so the page receives a nested object. If parsing fails, the
            // exception is caught and the payload carries only errCode and errMsg.
            json.put("result", new JSONObject(result));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loadUrl("javascript:onAudioFileTestCompleted(' " + ProfessionTrainingActivity.escapeJs(json.toString()) + " ')");
    }

    /**
     * Exposed to the page as WebViewJavascriptBridge. Each method logs and forwards to
     * AiSdkManager. Methods that take a parameter parse it as JSON, except when it is empty or the
     * literal "undefined".
     */
    public class WebViewJsBridge {
        @JavascriptInterface
        public void startRecord(String param) {
            Log.d(TAG, "h5调用startRecord:" + param);
            FLog.d(TAG, "h5调用startRecord:" + param);
            // Defaults to 0 when the parameter is empty, is "undefined", lacks the key, or fails
            // to parse. For example, {"maximumDuration":60000} gives 60000.
            long maximumDuration = 0;
            if (!TextUtils.isEmpty(param) && !param.equals(UNDEFINED)) {
                try {
                    JSONObject json = new JSONObject(param);
                    maximumDuration = json.getLong("maximumDuration");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            AiSdkManager.getInstance().startRecord(maximumDuration);
        }

        @JavascriptInterface
        public void stopRecord() {
            Log.d(TAG, "h5调用stopRecord");
            FLog.d(TAG, "h5调用stopRecord");
            AiSdkManager.getInstance().stopRecord();
        }

        @JavascriptInterface
        public void startReplay(String param) {
            Log.d(TAG, "h5调用startReplay:" + param);
            FLog.d(TAG, "h5调用startReplay:" + param);
            // outputType is read before filePath. If outputType is missing, parsing stops and
            // filePath stays "".
            int outputType = 0;
            String filePath = "";
            if (!TextUtils.isEmpty(param) && !param.equals(UNDEFINED)) {
                try {
                    JSONObject json = new JSONObject(param);
                    outputType = json.getInt("outputType");
                    filePath = json.getString("filePath");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            AiSdkManager.getInstance().startReplay(outputType, filePath);
        }

        @JavascriptInterface
        public void stopReplay() {
            Log.d(TAG, "h5调用stopReplay");
            FLog.d(TAG, "h5调用stopReplay");
            AiSdkManager.getInstance().stopReplay();
        }

        @JavascriptInterface
        public void initTTSEngine() {
            Log.d(TAG, "h5调用initTtsEngine");
            FLog.d(TAG, "h5调用initTtsEngine");
            // Only this call is moved onto the activity's UI thread. The other bridge methods call
            // the SDK on whatever thread invokes them.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AiSdkManager.getInstance().initTtsEngine();
                }
            });
        }

        @JavascriptInterface
        public void startSynthetize(String content, int speed) {
            Log.d(TAG, "h5调用startSynthetize");
            FLog.d(TAG, "h5调用startSynthetize");
            AiSdkManager.getInstance().startSynthetize(content, speed);
        }

        @JavascriptInterface
        public void cancelSynthetize() {
            Log.d(TAG, "h5调用cancelSynthetize");
            FLog.d(TAG, "h5调用cancelSynthetize");
            AiSdkManager.getInstance().cancelSynthetize();
        }

        @JavascriptInterface
        public void initASREngine() {
            Log.d(TAG, "h5调用initVoiceRecognizeEngine");
            FLog.d(TAG, "h5调用initVoiceRecognizeEngine");
            AiSdkManager.getInstance().initVoiceRecognizeEngine();
        }

        @JavascriptInterface
        public void startFileRecognition(String param) {
            Log.d(TAG, "h5调用startFileRecognition:" + param);
            FLog.d(TAG, "h5调用startFileRecognition:" + param);
            String filePath = "";
            if (!TextUtils.isEmpty(param) && !param.equals(UNDEFINED)) {
                try {
                    JSONObject json = new JSONObject(param);
                    filePath = json.getString("filePath");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            AiSdkManager.getInstance().startFileRecognition(filePath);
        }

        @JavascriptInterface
        public void cancelFileRecognition() {
            Log.d(TAG, "h5调用cancelFileRecognition");
            FLog.d(TAG, "h5调用cancelFileRecognition");
            AiSdkManager.getInstance().cancelFileRecognition();
        }

        @JavascriptInterface
        public void initAudioFileTestEngine() {
            Log.d(TAG, "h5调用initSpeechLoad");
            FLog.d(TAG, "h5调用initSpeechLoad");
            AiSdkManager.getInstance().initSpeechLoad();
        }

        @JavascriptInterface
        public void startAudioFileTest(String str) {
            Log.d(TAG, "h5调用startAudioFileTest:" + str);
            FLog.d(TAG, "h5调用startAudioFileTest:" + str);
            String refText = "";
            // The defaults are EN_SENT and RANK_100. Keys are read in order, so the first missing
            // key leaves it and all later values at their defaults. For example,
            // {"refText":"hi","refTextType":2} keeps the default rankType and an empty filePath.
            int refTextType = MyRefTextType.EN_SENT.getType();
            int rankType = MyRankType.RANK_100.getType();
            String filePath = "";
            if (!TextUtils.isEmpty(str) && !str.equals(UNDEFINED)) {
                try {
                    JSONObject json = new JSONObject(str);
                    refText = json.getString("refText");
                    refTextType = json.getInt("refTextType");
                    rankType = json.getInt("rankType");
                    filePath = json.getString("filePath");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            AiSdkManager.getInstance().startAudioFileTest(refText, refTextType, rankType, filePath);
        }

        @JavascriptInterface
        public void stopAudioFileTest() {
            Log.d(TAG, "h5调用stopAudioFileTest");
            FLog.d(TAG, "h5调用stopAudioFileTest");
            AiSdkManager.getInstance().stopAudioFileTest();
        }

        @JavascriptInterface
        public void log(String content) {
            // Page log lines go to both logs under the tag H5-VOC.
            Log.d("H5-VOC", content);
            FLog.d("H5-VOC", content);
        }
    }

    // 处理关闭浏览器事件
    @Subscribe
    public void onEventMainThread(EventMessage msg) {
        try {
            if (msg != null) {
                // Only code 16 reaches onBackPressed, which stops the timer and submits unread
                // time. Any exception is printed and not rethrown.
                if (msg.code == 16) {
                    onBackPressed();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getFirstUseKey() {
        // Returns the KEY_FIRST_LOOK constant as this fragment's first-use key. The first-use
        // state decides whether sendMessage shows the guide mask instead of starting the timer.
        return KEY_FIRST_LOOK;
    }

    @Override
    protected boolean isAddHeader() {
        return false;
    }
}
