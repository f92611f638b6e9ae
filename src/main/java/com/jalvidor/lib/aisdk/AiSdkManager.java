package com.jalvidor.lib.aisdk;

import android.content.Context;

import com.jalvidor.lib.aisdk.common.MyRankType;
import com.jalvidor.lib.aisdk.common.MyRefTextType;
import com.jalvidor.lib.aisdk.record.AudioRecorder;
import com.jalvidor.lib.aisdk.util.FileUtils;
import com.nd.pptshell.ai.speech.BaseSpeechEngine;
import com.nd.pptshell.ai.speech.EngineConfig;
import com.nd.pptshell.ai.speech.SpeechListener;
import com.nd.pptshell.ai.speech.chivox.ChivoxSpeechEngine;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's AI speech facade for the H5 pages: recording and replay (AudioRecorder), pronunciation
 * tests of a recorded file (the speech-evaluation engine, ChivoxSpeechEngine), speech synthesis and
 * recognition. Every event goes to the registered {@link IAiSdkCallback}s.
 */
public final class AiSdkManager {
    /** No engine for this: the app has no speech synthesis or recognition engine. */
    public static final int ERR_NO_ENGINE = -2;
    /** The evaluation engine is not ready, or refused. */
    public static final int ERR_ENGINE = -1;

    private static final AiSdkManager INSTANCE = new AiSdkManager();
    private final List<IAiSdkCallback> callbacks = new CopyOnWriteArrayList<>();
    private Context context;
    private String appKey;
    private String secretKey;
    private BaseSpeechEngine speechEngine;

    private AiSdkManager() {
    }

    public static AiSdkManager getInstance() {
        return INSTANCE;
    }

    /** Keeps the app's keys for the engines started later (the app id names the app to the vendor, unused here). */
    public void init(Context context, String appId, String appKey, String secretKey) {
        this.context = context.getApplicationContext();
        this.appKey = appKey;
        this.secretKey = secretKey;
    }

    public void addCallback(IAiSdkCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(IAiSdkCallback callback) {
        callbacks.remove(callback);
    }

    /** Stops what runs and lets the evaluation engine go. */
    public void destroy() {
        AudioRecorder.getInstance().stopRecord();
        AudioRecorder.getInstance().stopPlay();
        if (speechEngine != null) {
            speechEngine.destroy();
            speechEngine = null;
        }
    }

    // ---- recording and replay ----

    /** Records a new WAV file; stopRecord (or maximumDuration ms, when above 0) ends it. */
    public void startRecord(long maximumDuration) {
        String path = FileUtils.getDirPath() + FileUtils.generateFileName() + ".wav";
        AudioRecorder.getInstance().startRecord(path, maximumDuration, (filePath, duration, errCode) -> {
            for (IAiSdkCallback c : callbacks) c.onStopRecord(filePath, duration, errCode);
        });
        for (IAiSdkCallback c : callbacks) c.onStartRecord();
    }

    public void stopRecord() {
        AudioRecorder.getInstance().stopRecord();
    }

    /** Plays a recording; outputType chooses speaker (0) or earpiece, which the recorder's output decides. */
    public void startReplay(int outputType, String filePath) {
        for (IAiSdkCallback c : callbacks) c.onStartReplay();
        AudioRecorder.getInstance().startPlay(filePath, errCode -> {
            for (IAiSdkCallback c : callbacks) c.onReplayCompleted(errCode);
        });
    }

    public void stopReplay() {
        AudioRecorder.getInstance().stopPlay();
        for (IAiSdkCallback c : callbacks) c.onStopReplay();
    }

    // ---- speech synthesis and recognition: no engine in this app ----

    public void initTtsEngine() {
        for (IAiSdkCallback c : callbacks) c.onInitTTSEngine();
    }

    public void startSynthetize(String content, int speed) {
        for (IAiSdkCallback c : callbacks) c.onStartSynthetize();
        for (IAiSdkCallback c : callbacks) c.onSynthetizeCompleted(ERR_NO_ENGINE, "no speech synthesis engine", "");
    }

    public void cancelSynthetize() {
        for (IAiSdkCallback c : callbacks) c.onCancelSynthetize();
    }

    public void initVoiceRecognizeEngine() {
        for (IAiSdkCallback c : callbacks) c.onInitASREngine();
    }

    public void startFileRecognition(String filePath) {
        for (IAiSdkCallback c : callbacks) c.onStartFileRecognition();
        for (IAiSdkCallback c : callbacks) c.onFileRecognitionCompleted("", ERR_NO_ENGINE);
    }

    public void cancelFileRecognition() {
        for (IAiSdkCallback c : callbacks) c.onCancelFileRecognition();
    }

    // ---- pronunciation test of a recorded file ----

    /** Starts the evaluation engine (cloud core) with the app's key; the answer is onInitAudioFileTestEngine. */
    public void initSpeechLoad() {
        if (speechEngine != null) {
            speechEngine.destroy();
        }
        EngineConfig config = new EngineConfig();
        config.appKey = appKey;
        config.secretKey = secretKey;
        speechEngine = new ChivoxSpeechEngine();
        speechEngine.init(context, appKey, new EngineListener(), config, true);
    }

    /** Scores the WAV at filePath against refText; the answer is onAudioFileTestCompleted. */
    public void startAudioFileTest(String refText, int refTextType, int rankType, String filePath) {
        if (speechEngine == null || !speechEngine.isEngineReady()) {
            for (IAiSdkCallback c : callbacks) c.onAudioFileTestCompleted(ERR_ENGINE, "speech engine not ready", "{}");
            return;
        }
        speechEngine.startFileEvaluation(new File(filePath), refText, MyRefTextType.categoryOf(refTextType),
                MyRankType.levelOf(rankType));
    }

    public void stopAudioFileTest() {
        if (speechEngine != null && speechEngine.isEngineReady()) {
            speechEngine.stopRecord();
        }
        for (IAiSdkCallback c : callbacks) c.onStopAudioFileTest();
    }

    /** The engine's reports, as the pages' events. */
    private class EngineListener implements SpeechListener {
        @Override
        public void onEngineSuccess() {
            for (IAiSdkCallback c : callbacks) c.onInitAudioFileTestEngine(0, "");
        }

        @Override
        public void onError(int code, String message) {
            // The engine's code 0 is a refusal (licence); to the page 0 means success.
            int errCode = code == 0 ? ERR_ENGINE : code;
            if (speechEngine == null || !speechEngine.isEngineReady()) {
                for (IAiSdkCallback c : callbacks) c.onInitAudioFileTestEngine(errCode, message);
            } else {
                for (IAiSdkCallback c : callbacks) c.onAudioFileTestCompleted(errCode, message, "{}");
            }
        }

        @Override
        public void onStart() {
            for (IAiSdkCallback c : callbacks) c.onStartAudioFileTest();
        }

        @Override
        public void onRealTimeVolume(double volume) {
        }

        @Override
        public void onResult(String json, String recordPath) {
            for (IAiSdkCallback c : callbacks) c.onAudioFileTestCompleted(0, "", json);
        }

        @Override
        public void onReplayCompleted() {
            for (IAiSdkCallback c : callbacks) c.onReplayCompleted(0);
        }
    }
}
