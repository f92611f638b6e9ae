package com.jalvidor.base.common.util;

import android.text.TextUtils;

import com.jalvidor.base.common.AppConfig;

/**
 * Image addresses from the server: a path relative to the server becomes a full URL.
 */
public final class ImageUrlUtil {
    private ImageUrlUtil() {
    }

    /** The full address of a picture the server names; the same rule as getImageUrl. */
    public static String formatUrl(String url) {
        return getImageUrl(url);
    }

    /** "" for no image; a URL with a scheme as it is; otherwise the path on the server. */
    public static String getImageUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (url.contains("://")) {
            return url;
        }
        return AppConfig.BASE_URL + (url.startsWith("/") ? url.substring(1) : url);
    }
}
