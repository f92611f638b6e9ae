package com.jalvidor.lib.aisdk.common;

import com.nd.pptshell.ai.speech.storage.RankLevel;

/** The score scale of a pronunciation test, as the page numbers it. */
public enum MyRankType {
    RANK_4(4, RankLevel.RANK_4),
    RANK_100(100, RankLevel.RANK_100);

    private final int type;
    private final RankLevel level;

    MyRankType(int type, RankLevel level) {
        this.type = type;
        this.level = level;
    }

    public int getType() {
        return type;
    }

    /** The engine's level of a page's scale number (100 points when unknown). */
    public static RankLevel levelOf(int type) {
        return type == RANK_4.type ? RANK_4.level : RANK_100.level;
    }
}
