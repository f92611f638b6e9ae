package com.jalvidor.base.view.gesture.listener;

/** Setting a gesture password: the pattern is drawn twice. */
public interface GesturePasswordListener {
    /** The first drawing joined this many nodes; false refuses it, so it must be drawn anew. */
    boolean onFirstInputComplete(int matched);

    /** The second drawing matched the first: the pattern as node digits. */
    void onPasswordSetComplete(String password);

    /** The second drawing differed from the first. */
    void onInputMismatch();
}
