/*
 * Callbacks by which a speech engine reports readiness, recording progress, results and errors
 * back to the app.
 */
package com.nd.pptshell.ai.speech;

/** What a speech engine reports. */
public interface SpeechListener {
    void onEngineSuccess();

    void onError(int code, String message);

    void onStart();

    void onRealTimeVolume(double volume);

    void onResult(String json, String recordPath);

    void onReplayCompleted();
}
