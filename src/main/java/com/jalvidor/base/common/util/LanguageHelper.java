package com.jalvidor.base.common.util;

import java.util.Locale;

/**
 * The language the app shows.
 */
public final class LanguageHelper {
    private LanguageHelper() {
    }

    /** The language code the server's pages take, e.g. "zh" or "en". */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /** The language type the app's H5 pages take: "zh" in Chinese, else "en". */
    public static String getType() {
        return isChinese() ? "zh" : "en";
    }

    public static boolean isChinese() {
        return "zh".equals(Locale.getDefault().getLanguage());
    }
}
