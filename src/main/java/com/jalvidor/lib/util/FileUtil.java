package com.jalvidor.lib.util;

import android.content.Context;
import com.jalvidor.lib.base.BaseApplication;
import java.io.File;

/**
 * Where the app's files are.
 */
public final class FileUtil {
    /** The address of the pages bundled in the app's assets (src/main/assets). */
    public static final String URL_ASSET = "file:///android_asset/";

    private FileUtil() {
    }

    /** The app's own folder on the external storage (its internal files folder when there is none). */
    public static String getExternalFilesDir() {
        Context app = BaseApplication.getInstance();
        File dir = app.getExternalFilesDir(null);
        return (dir != null ? dir : app.getFilesDir()).getAbsolutePath();
    }
}
