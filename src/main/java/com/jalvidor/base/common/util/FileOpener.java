/*
 * Finds a MIME type from the file's extension and wraps the file in a content URI from the app's
 * FileProvider. It then starts a view Intent with read access granted, or shows a toast if no app
 * can open it.
 */
package com.jalvidor.base.common.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.jalvidor.base.R;
import com.jalvidor.lib.util.ToastUtil;

import java.io.File;

/** Opens a file of the app's storage in an app that views its type (shared through the app's FileProvider). */
public final class FileOpener {
    private FileOpener() {
    }

    public static void open(Context context, File file) {
        String name = file.getName();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1));
        // The authority must match the provider declared by the app, and the file must lie under
        // its configured paths, or getUriForFile fails.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type != null ? type : "*/*");
        // Without this grant, the receiving app cannot read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showToast(context, R.string.no_app_to_open);
        }
    }
}
