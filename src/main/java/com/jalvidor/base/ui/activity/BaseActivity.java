package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.view.ViewGroup;
import com.jalvidor.base.R;

/**
 * Helpers the screens share.
 */
public final class BaseActivity {
    private BaseActivity() {
    }

    /** Hides the soft keyboard of the activity's focused view. */
    public static void closeInputMethod(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Puts a bar the height of the status bar (id status_bar_background) at the top of container,
     * for content drawn under a transparent status bar; the caller colours it.
     */
    public static void addTransparentStatusBarBgView(Activity activity, View container) {
        View bar = new View(activity);
        bar.setId(R.id.status_bar_background);
        ((ViewGroup) container).addView(bar, 0, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                activity.getResources().getDimensionPixelSize(R.dimen.status_bar_height)));
    }
}
