package com.jalvidor.base.common.util;

import java.util.Locale;

/**
 * The language the app shows.
 */
public final class LanguageHelper {
    private LanguageHelper() {
    }

    public static boolean isChinese() {
        return "zh".equals(Locale.getDefault().getLanguage());
    }
}
