package com.jalvidor.base.common.entity;

import android.content.Context;

import com.google.gson.Gson;
import com.jalvidor.base.common.util.UserPrefs;

/**
 * The gesture password state of the account on this device: switched on, and locked after too many
 * wrong tries. The state is kept in UserPrefs.
 */
public class GesturePasswordResult {
    private static final String KEY = "gesture_password_result";

    public boolean gesture_switch;
    public boolean login_lock;
    /** The path of the finger is shown while drawing. */
    public boolean gesture_trajectory;
    /** The answer of a password check. */
    public boolean check_result;
    public String user_name;
    public String tenant_code;

    public static GesturePasswordResult getInstance(Context context) {
        String json = UserPrefs.getInstance().getString(KEY);
        return json == null ? new GesturePasswordResult() : new Gson().fromJson(json, GesturePasswordResult.class);
    }

    /** Takes the state the server sent; null switches the gesture password off. */
    public void updateSwitchStatus(GesturePasswordResult result) {
        GesturePasswordResult state = result == null ? new GesturePasswordResult() : result;
        gesture_switch = state.gesture_switch;
        login_lock = state.login_lock;
        gesture_trajectory = state.gesture_trajectory;
        user_name = state.user_name;
        tenant_code = state.tenant_code;
        UserPrefs.getInstance().putString(KEY, new Gson().toJson(this)).commit();
    }
}
