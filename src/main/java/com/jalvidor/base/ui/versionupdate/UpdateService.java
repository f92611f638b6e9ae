package com.jalvidor.base.ui.versionupdate;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.jalvidor.lib.base.BaseApplication;

import java.io.File;

/**
 * Downloaded apks: where they are kept, and handing one to the system installer.
 */
public final class UpdateService {
    /** Where apks are downloaded to (in the app's files dir), ending with a separator. */
    public static String DOWNLOAD_DIR = BaseApplication.getInstance().getFilesDir() + "/download/";

    private UpdateService() {
    }

    /** Asks the system to install the apk at path (shared through the app's FileProvider). */
    public static void installApk(Context context, String path) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
