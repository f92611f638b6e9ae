package com.jalvidor.base.view.gesture.listener;

/** A gesture was begun but not finished in the time set. */
public interface GestureTimeoutListener {
    void onTimeout();
}
