package com.jalvidor.base.manager;

import android.app.Notification;
import android.os.Build;

import com.jalvidor.base.common.util.UserPrefs;
import com.jalvidor.lib.core.BusinessManager;

/**
 * The count of unread messages shown on the app's badge.
 */
public class BadgeManager extends BusinessManager {
    public void setBadgeCount(int count) {
        UserPrefs.getInstance().putInt("badge_count", count).apply();
    }

    /** Keeps the count without showing it anywhere. */
    public void saveBadgeCount(int count) {
        setBadgeCount(count);
    }

    /** From Android 8 the launcher takes its badge from the notifications' numbers. */
    public boolean needsNotificationBadge() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /** Attaches the count to the notification, for the launcher to show as the badge. */
    public static void setNotificationBadge(Notification notification, int count) {
        notification.number = count;
    }

    public int getBadgeCount() {
        return UserPrefs.getInstance().getInt("badge_count");
    }
}
