package com.jalvidor.base.common.util;

import android.view.View;

/** A click on a title-bar item; true when it was handled. */
public interface TitlebarClickListener {
    boolean onFeedbackClick(View view);
}
