/*
 * Reads screen metrics, the package name and a per-installation id through the application object,
 * so each call needs BaseApplication.onCreate to have set the instance.
 */
package com.jalvidor.lib.util;

import android.content.SharedPreferences;

import com.jalvidor.lib.base.BaseApplication;

import java.util.UUID;

public final class EnvironmentUtils {
    private EnvironmentUtils() {
    }

    /** The screen width in pixels. */
    public static int getScreenWidth() {
        return BaseApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
    }

    /** Density-independent pixels to pixels, rounded. */
    public static int dip2px(float dp) {
        // Adding 0.5 before the cast rounds positive values to the nearest pixel; 10 dp at density
        // 2.625 gives 26.25 + 0.5, cast to 26.
        return (int) (dp * BaseApplication.getInstance().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static String getPackageName() {
        return BaseApplication.getInstance().getPackageName();
    }

    /** An id made once for this installation and kept. */
    public static String getDeviceId() {
        SharedPreferences prefs = BaseApplication.getInstance().getSharedPreferences("device", 0);
        String id = prefs.getString("device_id", null);
        // The first call stores a random UUID in the private "device" preferences (mode 0); later
        // calls return that value until the app's data is cleared.
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }
}
