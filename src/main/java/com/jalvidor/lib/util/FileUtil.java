package com.jalvidor.lib.util;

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
        android.content.Context app = com.jalvidor.lib.base.BaseApplication.getInstance();
        java.io.File dir = app.getExternalFilesDir(null);
        return (dir != null ? dir : app.getFilesDir()).getAbsolutePath();
    }
}
