/*
 * Makes a wrapped view clip its drawing to the outline from a RadiusOutlineProvider of a given
 * radius; these view calls need API 21.
 */
package com.jalvidor.base.view;

import android.annotation.TargetApi;
import android.view.View;

/**
 * 圆角切图工具类
 */
public class OutlineClipper {
    private View view;

    public OutlineClipper(View view) {
        this.view = view;
    }

    @TargetApi(21)
    public void setOutlineRadius(float radius) {
        view.setClipToOutline(true);
        view.setOutlineProvider(new RadiusOutlineProvider(radius));
    }
}
