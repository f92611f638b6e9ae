package com.jalvidor.base.common.entity;

import android.content.Context;

import com.google.gson.Gson;
import com.jalvidor.base.common.util.UserPrefs;

import java.util.Map;

/**
 * The logged-in user as the server describes it, kept in UserPrefs, so it is there on the next
 * start.
 */
public class UserInfo {
    private static final String KEY = "user_info";

    public String user_id;
    public String account_code;
    private String user_name;
    private String binded_mobile_phone;
    private boolean is_open_face_recognition;
    /** Per service code, the state of the privacy policy: 1 not read, 3 changed since read. */
    private Map<String, Integer> read_privacy;
    /** The tenant wants a bound phone before the app is used. */
    public boolean need_bind_phone;

    /** The stored user; an empty one when nobody logged in. */
    public static UserInfo getInstance(Context context) {
        String json = UserPrefs.getInstance().getString(KEY);
        return json == null ? new UserInfo() : new Gson().fromJson(json, UserInfo.class);
    }

    /** Stores what the server sent as the current user. */
    public static void update(UserInfo info) {
        UserPrefs.getInstance().putString(KEY, new Gson().toJson(info)).commit();
    }

    /** Forgets the user. */
    public static void clear() {
        UserPrefs.getInstance().remove(KEY).commit();
    }

    public String getUserName() {
        return user_name;
    }

    public String getBinded_mobile_phone() {
        return binded_mobile_phone;
    }

    public boolean isIs_open_face_recognition() {
        return is_open_face_recognition;
    }

    public Map<String, Integer> getRead_privacy() {
        return read_privacy;
    }
}
