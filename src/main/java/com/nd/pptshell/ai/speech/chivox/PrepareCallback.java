package com.nd.pptshell.ai.speech.chivox;

/** Told when the engine's resources are in place. */
interface PrepareCallback {
    void onPrepared();
}
