/*
 * Gives every IAiSdkCallback method an empty body, so a listener handed to
 * AiSdkManager.addCallback can override only the events it needs; AiSdkManager's loops call each
 * registered callback's methods in turn.
 */
package com.jalvidor.lib.aisdk;

/** An {@link IAiSdkCallback} that ignores every event; a subclass overrides the ones it takes. */
public class AiSdkCallback implements IAiSdkCallback {
    @Override public void onStartRecord() { }
    /**
     * Called when a recording ends; errCode is 0, or AudioRecorder.ERR_WRITE (2) when the WAV
     * could not be written, and duration is in milliseconds.
     */
    @Override public void onStopRecord(String filePath, long duration, int errCode) { }
    @Override public void onStartReplay() { }
    @Override public void onStopReplay() { }
    @Override public void onReplayCompleted(int errCode) { }
    @Override public void onInitTTSEngine() { }
    @Override public void onStartSynthetize() { }
    @Override public void onCancelSynthetize() { }
    @Override public void onSynthetizeCompleted(int errCode, String errMsg, String filePath) { }
    @Override public void onInitASREngine() { }
    @Override public void onStartFileRecognition() { }
    @Override public void onCancelFileRecognition() { }
    @Override public void onFileRecognitionCompleted(String resultString, int errCode) { }
    @Override public void onInitAudioFileTestEngine(int errCode, String errMsg) { }
    @Override public void onStartAudioFileTest() { }
    @Override public void onStopAudioFileTest() { }
    @Override public void onAudioFileTestCompleted(int errCode, String errMsg, String result) { }
}
