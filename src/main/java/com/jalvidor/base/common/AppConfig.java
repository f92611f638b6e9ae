package com.jalvidor.base.common;

import com.jalvidor.base.R;
import com.jalvidor.lib.base.BaseApplication;
import android.content.pm.PackageManager;
import com.jalvidor.lib.util.FileUtil;

/**
 * Where the server is. The address is a setting: the system property "jalvidor.server" when it is
 * given, else R.string.server_url.
 */
public final class AppConfig {
    public static final String BASE_URL = serverUrl();
    /** The account and certification services live on the same server. */
    public static final String COMMON_BASE_URL = BASE_URL;

    /** The web host the H5 pages talk to: the same server. */
    public static final String hostUrl = BASE_URL;

    /** The start page of the H5 pages bundled in the app's assets. */
    public static final String localUrl = FileUtil.URL_ASSET + "html/index.html";

    private AppConfig() {
    }

    /** What the app adds to a WebView's user agent: its package and version, e.g. " com.jalvidor.base/3.0". */
    public static String getUserAgent() {
        BaseApplication app = BaseApplication.getInstance();
        try {
            return " " + app.getPackageName() + "/" + app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return " " + app.getPackageName();
        }
    }

    private static String serverUrl() {
        String url = System.getProperty("jalvidor.server");
        if (url == null || url.isEmpty()) {
            url = BaseApplication.getInstance().getString(R.string.server_url);
        }
        return url.endsWith("/") ? url : url + "/";
    }
}
