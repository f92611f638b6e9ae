package com.jalvidor.base.ui.activity;

import android.app.Activity;

import com.jalvidor.base.base.AppRuntime2;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.core.BusinessManager;

/**
 * Static access to the app's runtime for the screens: the managers by id and the listeners they
 * answer.
 */
public final class ManagerRegistry {
    private ManagerRegistry() {
    }

    private static AppRuntime2 runtime() {
        return (AppRuntime2) BaseApplication.getInstance().getAppRuntime();
    }

    public static BusinessManager getManager(int id) {
        return runtime().getManager(id);
    }

    public static void addObserver(Object observer) {
        runtime().addObserver(observer);
    }

    public static void removeObserver(Object observer) {
        runtime().removeObserver(observer);
    }

    public static void handleOffline(Activity activity) {
        runtime().handleOffline(activity);
    }
}
