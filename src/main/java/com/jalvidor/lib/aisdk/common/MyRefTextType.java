package com.jalvidor.lib.aisdk.common;

import com.nd.pptshell.ai.speech.storage.EvalCategory;

/** The kind of reference text of a pronunciation test, as the page numbers it. */
public enum MyRefTextType {
    EN_WORD(0, EvalCategory.EN_WORD),
    EN_SENT(1, EvalCategory.EN_SENT),
    CN_WORD(2, EvalCategory.CN_WORD),
    CN_SENT(3, EvalCategory.CN_SENT),
    EN_PRED(4, EvalCategory.EN_PRED);

    private final int type;
    private final EvalCategory category;

    MyRefTextType(int type, EvalCategory category) {
        this.type = type;
        this.category = category;
    }

    public int getType() {
        return type;
    }

    /** The engine's category of a page's type number (EN_SENT when unknown). */
    public static EvalCategory categoryOf(int type) {
        for (MyRefTextType t : values()) {
            if (t.type == type) {
                return t.category;
            }
        }
        return EN_SENT.category;
    }
}
