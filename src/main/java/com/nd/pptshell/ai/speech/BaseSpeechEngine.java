package com.nd.pptshell.ai.speech;

import android.content.Context;

import com.nd.pptshell.ai.speech.storage.EvalCategory;
import com.nd.pptshell.ai.speech.storage.RankLevel;

import java.io.File;

/**
 * A speech-evaluation engine: started once with an access key, then evaluates recordings against a
 * text and reports through its {@link SpeechListener}.
 */
public abstract class BaseSpeechEngine {
    /** Starts the engine: the cloud core when cloud is true, else the native core with local resources. */
    public void init(Context context, String accessKey, SpeechListener listener, EngineConfig config, boolean cloud) {
        if (cloud) {
            startEngine(context, accessKey, listener, config);
        } else {
            restartEngine(context, accessKey, listener, config);
        }
    }

    protected abstract void startEngine(Context context, String accessKey, SpeechListener listener, EngineConfig config);

    protected abstract void restartEngine(Context context, String accessKey, SpeechListener listener, EngineConfig config);

    public abstract boolean startRecord(Context context, String text, EvalCategory category, RankLevel rank);

    public abstract void stopRecord();

    public abstract void replay(Context context);

    public abstract void stopReplay();

    public abstract void destroy();

    public abstract EngineType getType();

    public abstract boolean isEngineReady();

    public abstract boolean startFileEvaluation(File file, String text, EvalCategory category, RankLevel rank);
}
