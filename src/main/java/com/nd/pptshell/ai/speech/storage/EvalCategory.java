package com.nd.pptshell.ai.speech.storage;

/** What is evaluated: a word or sentence in English or Chinese, free English, or a caller's own request. */
public enum EvalCategory {
    EN_WORD, EN_SENT, CN_WORD, CN_SENT, EN_PRED, PASS_THROUGH
}
