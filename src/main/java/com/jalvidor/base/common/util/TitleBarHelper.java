package com.jalvidor.base.common.util;

import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.R;

/**
 * For layouts that carry their own title bar (views title, left_btn).
 */
public final class TitleBarHelper {
    private TitleBarHelper() {
    }

    public static void setTitle(View root, String title) {
        ((TextView) root.findViewById(R.id.title)).setText(title);
    }
}
