package com.jalvidor.lib.util;

import android.os.Build;

public final class StatusbarColorUtils {
    private StatusbarColorUtils() {
    }

    /** From Android 6 the status bar can take dark text, so a light title bar needs no dark background. */
    public static boolean isFixWhiteTextColor() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }
}
