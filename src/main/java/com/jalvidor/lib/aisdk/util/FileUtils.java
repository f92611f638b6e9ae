package com.jalvidor.lib.aisdk.util;

import com.jalvidor.lib.base.BaseApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Where the AI SDK keeps its recordings and converted audio. */
public final class FileUtils {
    private FileUtils() {
    }

    /** The SDK's folder (made when missing), ending with a slash. */
    public static String getDirPath() {
        File base = BaseApplication.getInstance().getExternalFilesDir(null);
        File dir = new File(base != null ? base : BaseApplication.getInstance().getFilesDir(), "aisdk");
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    /** A new file name (no extension) from the current time. */
    public static String generateFileName() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
    }
}
