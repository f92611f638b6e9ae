package com.nd.pptshell.ai.speech.storage;

/** The scale of the score: 4 levels or 100 points. */
public enum RankLevel {
    RANK_4(4), RANK_100(100);

    private final int value;

    RankLevel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
