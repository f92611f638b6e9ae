package com.nd.pptshell.ai.speech;

/**
 * The engine's resources, as the engine refers to them; they are packed with the app, so each id
 * is the app's own.
 */
public final class R {
    private R() {
    }

    public static final class raw {
        public static final int voiceevaluation_aiengine = com.jalvidor.base.R.raw.voiceevaluation_aiengine;
    }
}
