package com.jalvidor.base.camera.cameralibary;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the camera library's image saver (see CameraManager): writes a bitmap as JPEG.
 */
public final class ImageSaver {
    private static final ImageSaver INSTANCE = new ImageSaver();

    public static ImageSaver getInstance() {
        return INSTANCE;
    }

    public void saveBitmap(Bitmap bitmap, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new IllegalStateException("cannot save " + path, e);
        }
    }
}
