package com.jalvidor.lib.util.device;

import android.content.pm.PackageManager;

import com.jalvidor.lib.base.BaseApplication;
import android.os.Build;

public final class DeviceUtil {
    /** The app's version name, as the manifest gives it. */
    public static final String VERSION = versionName();

    private DeviceUtil() {
    }

    /** The device is made by OPPO or vivo. */
    public static boolean isOppoOrVivo() {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        return maker.contains("oppo") || maker.contains("vivo");
    }

    private static String versionName() {
        BaseApplication app = BaseApplication.getInstance();
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
