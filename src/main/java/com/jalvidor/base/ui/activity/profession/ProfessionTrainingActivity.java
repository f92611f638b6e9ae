/*
 * Connects a bundled HTML page to the AiSdkManager singleton for recording, replay,
 * text-to-speech, file recognition and audio file testing. The page calls the @JavascriptInterface
 * methods, often with a JSON string. Each method reads its fields, falling back to defaults, and
 * forwards them to the manager. The manager reports back through the IAiSdkCallback methods. Each
 * callback runs a javascript: URL that calls the page's global function of the same name, passing
 * any result as a JSON string. The manager is initialised and this activity registered in
 * onCreate, then unregistered and destroyed in onDestroy, so the SDK lives only as long as this
 * screen.
 */
package com.jalvidor.base.ui.activity.profession;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.activity.BaseWebViewActivity;
import com.jalvidor.lib.aisdk.AiSdkManager;
import com.jalvidor.lib.aisdk.IAiSdkCallback;
import com.jalvidor.lib.aisdk.common.MyRankType;
import com.jalvidor.lib.aisdk.common.MyRefTextType;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.FileUtil;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as both the JavaScript bridge target and the SDK listener, so calls from the page and
 * events back to it all pass through this one instance.
 */
public class ProfessionTrainingActivity extends BaseWebViewActivity implements IAiSdkCallback {
    private static final String TAG = "ProfessionTrainingActivity";

    /**
     * Asset page whose script defines the global functions, such as onStopRecord, that the
     * callbacks below invoke.
     */
    public static final String TRAINING_HTML_URL = FileUtil.URL_ASSET + "html/module/process-training/demo.html";

    /**
     * The callback is removed before the singleton is destroyed. A later instance of this screen
     * must therefore run init again, which onCreate does each time.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AiSdkManager.getInstance().removeCallback(this);
        AiSdkManager.getInstance().destroy();
    }

    @Override
    public void onPageFinishedEvent(WebView webView, String url) {

    }

    /**
     * init is called before addCallback, so this activity is registered only once the manager has
     * been set up with this context.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AiSdkManager.getInstance().init(this, "YOUR_APP_ID", "YOUR_API_KEY", "YOUR_SECRET_KEY");
        setTitle(R.string.profession_training);
        FLog.d(TAG, "onCreate");
        AiSdkManager.getInstance().addCallback(this);
    }

    /**
     * super runs first, so the two assignments below override whatever the base class set: hostUrl
     * is emptied and the bundled asset becomes the local page.
     */
    @Override
    protected void initUrl() {
        super.initUrl();
        hostUrl = "";
        localUrl = TRAINING_HTML_URL;
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, ProfessionTrainingActivity.class);
        context.startActivity(intent);
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal
    public static String escapeJs(String value) {
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * Expects JSON such as {"maximumDuration":60000}. An empty string, the text "undefined" (what
     * the page sends for a missing argument) or unparsable JSON leaves the duration at 0, which is
     * still passed to the manager.
     */
    @JavascriptInterface
    public void startRecord(String params) {
        Log.d(TAG, "h5调用startRecord:" + params);
        long maximumDuration = 0;
        if (!TextUtils.isEmpty(params) && !params.equals("undefined")) {
            try {
                JSONObject jsonObject = new JSONObject(params);
                maximumDuration = jsonObject.getLong("maximumDuration");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        AiSdkManager.getInstance().startRecord(maximumDuration);
    }

    @JavascriptInterface
    public void stopRecord() {
        Log.d(TAG, "h5调用stopRecord");
        AiSdkManager.getInstance().stopRecord();
    }

    /**
     * Keys are read in order, so a partial object keeps the values read before the first missing
     * key. Example: {"outputType":2} gives outputType 2 and filePath "", because getString throws
     * for the missing key.
     */
    @JavascriptInterface
    public void startReplay(String params) {
        Log.d(TAG, "h5调用startReplay:" + params);
        int outputType = 0;
        String filePath = "";
        if (!TextUtils.isEmpty(params) && !params.equals("undefined")) {
            try {
                JSONObject jsonObject = new JSONObject(params);
                outputType = jsonObject.getInt("outputType");
                filePath = jsonObject.getString("filePath");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        AiSdkManager.getInstance().startReplay(outputType, filePath);
    }

    @JavascriptInterface
    public void stopReplay() {
        Log.d(TAG, "h5调用stopReplay");
        AiSdkManager.getInstance().stopReplay();
    }

    /**
     * Of the bridge methods, only this one posts its work to the UI thread; the others call the
     * manager directly on the thread that delivers the bridge call.
     */
    @JavascriptInterface
    public void initTTSEngine() {
        Log.d(TAG, "h5调用initTtsEngine");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AiSdkManager.getInstance().initTtsEngine();
            }
        });
    }

    /**
     * Takes two plain arguments rather than a JSON string, so the page passes the text and the
     * speed directly.
     */
    @JavascriptInterface
    public void startSynthetize(String text, int speed) {
        Log.d(TAG, "h5调用startSynthetize");
        AiSdkManager.getInstance().startSynthetize(text, speed);
    }

    @JavascriptInterface
    public void cancelSynthetize() {
        Log.d(TAG, "h5调用cancelSynthetize");
        AiSdkManager.getInstance().cancelSynthetize();
    }

    @JavascriptInterface
    public void initASREngine() {
        Log.d(TAG, "h5调用initVoiceRecognizeEngine");
        AiSdkManager.getInstance().initVoiceRecognizeEngine();
    }

    /**
     * Without a usable "filePath" key, an empty path is still forwarded to the manager.
     */
    @JavascriptInterface
    public void startFileRecognition(String params) {
        Log.d(TAG, "h5调用startFileRecognition:" + params);
        String filePath = "";
        if (!TextUtils.isEmpty(params) && !params.equals("undefined")) {
            try {
                JSONObject jsonObject = new JSONObject(params);
                filePath = jsonObject.getString("filePath");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        AiSdkManager.getInstance().startFileRecognition(filePath);
    }

    @JavascriptInterface
    public void cancelFileRecognition() {
        Log.d(TAG, "h5调用cancelFileRecognition");
        AiSdkManager.getInstance().cancelFileRecognition();
    }

    @JavascriptInterface
    public void initAudioFileTestEngine() {
        Log.d(TAG, "h5调用initSpeechLoad");
        AiSdkManager.getInstance().initSpeechLoad();
    }

    /**
     * Defaults are English sentence text and a 100-point rank. Parsing stops at the first missing
     * key. Example: {"refText":"hi","rankType":4} keeps refText "hi", but the missing refTextType
     * stops parsing, so rankType stays at its default and filePath is "".
     */
    @JavascriptInterface
    public void startAudioFileTest(String params) {
        Log.d(TAG, "h5调用startAudioFileTest:" + params);
        String refText = "";
        int refTextType = MyRefTextType.EN_SENT.getType();
        int rankType = MyRankType.RANK_100.getType();
        String filePath = "";
        if (!TextUtils.isEmpty(params) && !params.equals("undefined")) {
            try {
                JSONObject jsonObject = new JSONObject(params);
                refText = jsonObject.getString("refText");
                refTextType = jsonObject.getInt("refTextType");
                rankType = jsonObject.getInt("rankType");
                filePath = jsonObject.getString("filePath");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        AiSdkManager.getInstance().startAudioFileTest(refText, refTextType, rankType, filePath);
    }

    @JavascriptInterface
    public void stopAudioFileTest() {
        Log.d(TAG, "h5调用stopAudioFileTest");
        AiSdkManager.getInstance().stopAudioFileTest();
    }

    /**
     * Events without data become a bare call to the page function with no arguments.
     */
    @Override
    public void onStartRecord() {
        Log.d(TAG, "android调用h5 onStartRecord");
        loadUrl("javascript:onStartRecord()");
    }

    /**
     * Builds {"filePath","duration","errCode"} and passes its escaped text as a single-quoted JS
     * argument padded with one space on each side. The page's function therefore receives a
     * string, not an object.
     */
    @Override
    public void onStopRecord(String filePath, long duration, int errCode) {
        Log.d(TAG, "android调用h5 onStopRecord, filePath: " + filePath + ", duration:" + duration + ",errCode:" + errCode);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("filePath", filePath); //路径
            jsonObject.put("duration", duration); //时长
            jsonObject.put("errCode", errCode); //错误码
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loadUrl("javascript:onStopRecord(' " + escapeJs(jsonObject.toString()) + " ')");
    }

    @Override
    public void onStartReplay() {
        Log.d(TAG, "android调用h5 onStartReplay");
        loadUrl("javascript:onStartReplay()");
    }

    @Override
    public void onStopReplay() {
        Log.d(TAG, "android调用h5 onStopReplay");
        loadUrl("javascript:onStopReplay()");
    }

    /**
     * Same pattern as onStopRecord, with errCode as the only field.
     */
    @Override
    public void onReplayCompleted(int errCode) {
        Log.d(TAG, "android调用h5 onReplayCompleted, errCode:" + errCode);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("errCode", errCode); //错误码
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loadUrl("javascript:onReplayCompleted(' " + escapeJs(jsonObject.toString()) + " ')");
    }

    @Override
    public void onInitTTSEngine() {
        Log.d(TAG, "android调用h5 onInitTTSEngine");
        loadUrl("javascript:onInitTTSEngine()");
    }

    @Override
    public void onStartSynthetize() {
        Log.d(TAG, "android调用h5 onStartSynthetize");
        loadUrl("javascript:onStartSynthetize()");
    }

    @Override
    public void onCancelSynthetize() {
        Log.d(TAG, "android调用h5 onCancelSynthetize");
        loadUrl("javascript:onCancelSynthetize()");
    }

    /**
     * The JSON carries errCode, errMsg and filePath. org.json omits a key whose value is null, so
     * a null errMsg or filePath is absent from the string the page receives.
     */
    @Override
    public void onSynthetizeCompleted(int errCode, String errMsg, String filePath) {
        Log.d(TAG, "android调用h5 onSynthetizeCompleted, errCode:" + errCode + ", errMsg:" + errMsg + ", filePath:" + filePath);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("errCode", errCode); //错误码
            jsonObject.put("errMsg", errMsg); //错误信息
            jsonObject.put("filePath", filePath); //路径
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loadUrl("javascript:onSynthetizeCompleted(' " + escapeJs(jsonObject.toString()) + " ')");
    }

    @Override
    public void onInitASREngine() {
        Log.d(TAG, "android调用h5 onInitASREngine");
        loadUrl("javascript:onInitASREngine()");
    }

    @Override
    public void onStartFileRecognition() {
        Log.d(TAG, "android调用h5 onStartFileRecognition");
        loadUrl("javascript:onStartFileRecognition()");
    }

    @Override
    public void onCancelFileRecognition() {
        Log.d(TAG, "android调用h5 onCancelFileRecognition");
        loadUrl("javascript:onCancelFileRecognition()");
    }

    /**
     * The recognition text is carried as a JSON string value, so the page must parse the outer
     * JSON before it can read resultString.
     */
    @Override
    public void onFileRecognitionCompleted(String resultString, int errCode) {
        Log.d(TAG, "android调用h5 onFileRecognitionCompleted, resultString:" + resultString + ",errCode:" + errCode);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("errCode", errCode); //错误码
            jsonObject.put("resultString", resultString); //识别结果
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loadUrl("javascript:onFileRecognitionCompleted(' " + escapeJs(jsonObject.toString()) + " ')");
    }

    /**
     * Answers initAudioFileTestEngine, which the bridge forwards to initSpeechLoad, with errCode
     * and errMsg.
     */
    @Override
    public void onInitAudioFileTestEngine(int errCode, String errMsg) {
        Log.d(TAG, "android调用h5 onInitAudioFileTestEngine, errCode:" + errCode + ",errMsg:" + errMsg);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("errCode", errCode); //错误码
            jsonObject.put("errMsg", errMsg); //错误信息
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loadUrl("javascript:onInitAudioFileTestEngine(' " + escapeJs(jsonObject.toString()) + " ')");
    }

    @Override
    public void onStartAudioFileTest() {
        Log.d(TAG, "android调用h5 onStartAudioFileTest");
        loadUrl("javascript:onStartAudioFileTest()");
    }

    @Override
    public void onStopAudioFileTest() {
        Log.d(TAG, "android调用h5 onStopAudioFileTest");
        loadUrl("javascript:onStopAudioFileTest()");
    }

    /**
     * result is placed as a string field, so any JSON inside it reaches the page nested as a
     * string.
     */
    @Override
    public void onAudioFileTestCompleted(int errCode, String errMsg, String result) {
        Log.d(TAG, "android调用h5 onAudioFileTestCompleted，errCode:" + errCode + ",errMsg:" + errMsg + ",result:" + result);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("errCode", errCode); //错误码
            jsonObject.put("errMsg", errMsg); //错误信息
            jsonObject.put("result", result); //结果
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loadUrl("javascript:onAudioFileTestCompleted(' " + escapeJs(jsonObject.toString()) + " ')");
    }
}
