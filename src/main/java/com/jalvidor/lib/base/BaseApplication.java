package com.jalvidor.lib.base;

import android.app.Application;

import com.jalvidor.lib.core.AppRuntime;

/**
 * The application object, reachable from anywhere, that owns the {@link AppRuntime}.
 */
public abstract class BaseApplication extends Application {
    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public abstract AppRuntime getAppRuntime();
}
