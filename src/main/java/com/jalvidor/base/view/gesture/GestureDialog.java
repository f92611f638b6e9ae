package com.jalvidor.base.view.gesture;

import android.app.Dialog;
import android.content.Context;

import com.jalvidor.base.common.util.UserPrefs;

/** The gesture check dialog; it keeps the gesture password it checks against in UserPrefs. */
public class GestureDialog extends Dialog {
    public GestureDialog(Context context, int type) {
        super(context);
    }

    public void savePassword(String password) {
        UserPrefs.getInstance().putString("gesture_password", password).commit();
    }
}
