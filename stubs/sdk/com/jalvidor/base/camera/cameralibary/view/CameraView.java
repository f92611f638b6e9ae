package com.jalvidor.base.camera.cameralibary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.jalvidor.base.camera.cameralibary.CameraManager;

/**
 * Stand-in for the camera library's round preview view (see CameraManager): no preview is drawn;
 * opening and releasing it opens and releases the stand-in camera.
 */
public class CameraView extends View {
    private int radius;

    public CameraView(Context context) {
        super(context);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void initPreview() {
    }

    public void openCamera(Context context) {
        CameraManager.getInstance().setOpen(true);
    }

    public void releaseCamera(Context context) {
        CameraManager.getInstance().setOpen(false);
    }
}
