package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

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
}
