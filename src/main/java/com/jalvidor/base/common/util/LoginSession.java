package com.jalvidor.base.common.util;

import com.jalvidor.base.common.entity.UserInfo;

/**
 * The session of the user who logged in last: the server ticket and the online mark in UserPrefs,
 * and the user's details.
 */
public final class LoginSession {
    private LoginSession() {
    }

    /** Ends the session: the ticket and the user's details are dropped. */
    public static void clear() {
        reset();
        release();
    }

    /** Marks the user offline and drops the ticket. */
    public static void reset() {
        UserPrefs.getInstance().put("key_isOnline", false).put("ticket", "").commit();
    }

    /** Drops the user's details. */
    public static void release() {
        UserInfo.clear();
    }
}
