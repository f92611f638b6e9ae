/* Stand-in for the Chivox speech-evaluation SDK (com.chivox, not served by any registry): it answers as
 * the SDK does for an app without a valid licence, so no core is ever created. */
package com.chivox.cube.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** The files the SDK keeps under the app's files dir. */
public class FileHelper {
    public static File getFilesDir(Context context) {
        return context.getFilesDir();
    }

    /** Where a bundled resource archive is unpacked: the SDK's archives are not bundled, so nothing is unpacked. */
    public static File extractResourceOnce(Context context, String name) {
        return new File(getFilesDir(context), name.replace(".zip", ""));
    }

    public static void copyInputStreamToFile(InputStream in, File out) throws IOException {
        try (InputStream src = in; OutputStream dst = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            for (int n; (n = src.read(buf)) > 0; ) {
                dst.write(buf, 0, n);
            }
        }
    }
}
