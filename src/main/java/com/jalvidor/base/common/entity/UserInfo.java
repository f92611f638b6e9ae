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
    public String person_name;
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
    /** The user's level, and whether the tenant opened the topic groups and the colleague circle (moments). */
    public String level_name;
    public boolean is_open_topic_group;
    public boolean is_open_colleague_circle;

    public boolean is_open_topic_group() {
        return is_open_topic_group;
    }

    public boolean is_open_colleague_circle() {
        return is_open_colleague_circle;
    }
    /** The user's gold coins (answered with the personal base data). */
    private long gold_coin;
    /** The tenant has the global search over courses, Q&A and people. */
    private boolean is_open_global_search;

    public long getGoldCoin() {
        return gold_coin;
    }

    public boolean is_open_global_search() {
        return is_open_global_search;
    }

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

    private String binded_email;
    private String dept_name;
    private String header_url;

    public String getBinded_email() {
        return binded_email;
    }

    public String getDeptName() {
        return dept_name;
    }

    public String getHeaderUrl() {
        return header_url;
    }

    /** The bound phone in full (unmasked), as the account's login name for phone logins. */
    public String getInsecure_phone() {
        return binded_mobile_phone;
    }

    public boolean isIs_open_face_recognition() {
        return is_open_face_recognition;
    }

    public Map<String, Integer> getRead_privacy() {
        return read_privacy;
    }
}
