package com.jalvidor.base.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time stamps for the push debug log.
 */
public final class PushDebugInfo {
    private PushDebugInfo() {
    }

    /** The current local time as yyyy-MM-dd HH:mm:ss. */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }
}
