/*
 * Hands out two shared Handlers: one for the main thread, created with the class, and one for a
 * single background thread named "protocol", started on the first request and reused after that.
 * Tasks posted to the background handler therefore run one at a time, in posting order.
 */
package com.jalvidor.lib.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public final class ThreadPool {
    private static final Handler UI = new Handler(Looper.getMainLooper());
    private static Handler protocol;

    private ThreadPool() {
    }

    public static Handler getUIHandler() {
        return UI;
    }

    /** A background thread for work that must not block the UI. */
    public static synchronized Handler getProtocolHandler() {
        if (protocol == null) {
            HandlerThread thread = new HandlerThread("protocol");
            thread.start();
            protocol = new Handler(thread.getLooper());
        }
        return protocol;
    }
}
