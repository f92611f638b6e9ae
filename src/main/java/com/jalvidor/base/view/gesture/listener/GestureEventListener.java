package com.jalvidor.base.view.gesture.listener;

/** A finished gesture: whether it matched, how many tries so far, the pattern as node digits. */
public interface GestureEventListener {
    void onGestureEvent(boolean matched, int times, String password);
}
