package com.jalvidor.lib.core;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Base of the managers held by {@link AppRuntime}: a manager posts its results to the listeners
 * registered with the runtime, always on the main thread.
 */
public abstract class BusinessManager {
    public static final Object NO_DATA = new Object();

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected AppRuntime appRuntime;
    protected int managerId = -1;

    void attach(AppRuntime runtime, int id) {
        appRuntime = runtime;
        managerId = id;
    }

    public void addObserver(Object observer) {
        AppRuntime.current().addObserver(observer);
    }

    public void removeObserver(Object observer) {
        AppRuntime.current().removeObserver(observer);
    }

    /** The registered listeners of one type, in registration order. */
    protected <T> List<T> observers(Class<T> type) {
        return AppRuntime.current().observers(type);
    }

    /** Tells each BusinessObserver that takes this manager's results. */
    protected void notifyObserver(final boolean ok, final String action, final Object data) {
        runOnMain(() -> {
            for (BusinessObserver observer : observers(BusinessObserver.class)) {
                for (int id : observer.deliveryByManager()) {
                    if (id == managerId) {
                        observer.onResponse(ok, action, data);
                        break;
                    }
                }
            }
        });
    }

    protected static void runOnMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }

    /** Called when the runtime drops its managers. */
    protected void onDestroy() {
    }
}
