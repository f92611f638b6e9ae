/*
 * Events that AiSdkManager fans out to every registered callback in the order they were added;
 * adding the same instance twice has no effect.
 */
package com.jalvidor.lib.aisdk;

/** What the AI SDK reports: recording and replay, speech synthesis, recognition, pronunciation tests. */
public interface IAiSdkCallback {
    void onStartRecord();

    void onStopRecord(String filePath, long duration, int errCode);

    void onStartReplay();

    void onStopReplay();

    void onReplayCompleted(int errCode);

    void onInitTTSEngine();

    void onStartSynthetize();

    void onCancelSynthetize();

    void onSynthetizeCompleted(int errCode, String errMsg, String filePath);

    void onInitASREngine();

    void onStartFileRecognition();

    void onCancelFileRecognition();

    void onFileRecognitionCompleted(String resultString, int errCode);

    void onInitAudioFileTestEngine(int errCode, String errMsg);

    void onStartAudioFileTest();

    void onStopAudioFileTest();

    /**
     * errCode 0 carries the engine's JSON in result; an error comes with "{}", with ERR_ENGINE
     * (-1) when the engine was not ready or refused.
     */
    void onAudioFileTestCompleted(int errCode, String errMsg, String result);
}
