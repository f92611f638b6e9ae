package com.jalvidor.base.camera.cameralibary;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for the app's bundled camera library (com.jalvidor.base.camera.cameralibary, not in
 * the first commit, no device camera here): a camera counts as available while a CameraView has it
 * open, and a picture is a plain grey frame delivered on the main thread.
 */
public final class CameraManager {
    private static final CameraManager INSTANCE = new CameraManager();

    private boolean open;

    public interface CaptureCallback {
        void onCapture(Bitmap image);
    }

    public static CameraManager getInstance() {
        return INSTANCE;
    }

    /** The camera was opened or released by a CameraView. */
    public void setOpen(boolean open) {
        this.open = open;
    }

    public boolean isCameraAvailable() {
        return open;
    }

    public void takePicture(final CaptureCallback callback) {
        final Bitmap frame = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.GRAY);
        new Handler(Looper.getMainLooper()).post(() -> callback.onCapture(frame));
    }

    public Uri getUriForFile(Context context, File file) {
        return Uri.fromFile(file);
    }
}
