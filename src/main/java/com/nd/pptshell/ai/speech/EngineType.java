package com.nd.pptshell.ai.speech;

/** Which vendor's engine. */
public enum EngineType {
    /** The Chivox engine (ChivoxSpeechEngine). */
    TYPE_CS
}
