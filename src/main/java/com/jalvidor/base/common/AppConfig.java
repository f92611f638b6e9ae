package com.jalvidor.base.common;

import com.jalvidor.base.R;
import com.jalvidor.lib.base.BaseApplication;

/**
 * Where the server is. The address is a setting: the system property "jalvidor.server" when it is
 * given, else R.string.server_url.
 */
public final class AppConfig {
    public static final String BASE_URL = serverUrl();
    /** The account and certification services live on the same server. */
    public static final String COMMON_BASE_URL = BASE_URL;

    private AppConfig() {
    }

    private static String serverUrl() {
        String url = System.getProperty("jalvidor.server");
        if (url == null || url.isEmpty()) {
            url = BaseApplication.getInstance().getString(R.string.server_url);
        }
        return url.endsWith("/") ? url : url + "/";
    }
}
