package com.jalvidor.base.common.util;

import android.content.Context;
import android.util.TypedValue;

import com.jalvidor.base.common.entity.UserInfo;
import com.jalvidor.lib.base.BaseApplication;

/** Turns a watermark's settings into what WaterMarkView draws. */
public final class WaterMarkUtil {
    private WaterMarkUtil() {
    }

    /** The user's text the watermark shows: 1 account code, 2 name, 3 name and account code. */
    public static String getWaterMarkText(Context context, int contentType) {
        UserInfo user = UserInfo.getInstance(context);
        String account = user.account_code == null ? "" : user.account_code;
        String name = user.person_name == null ? "" : user.person_name;
        switch (contentType) {
            case 2:
                return name;
            case 3:
                return name + " " + account;
            default:
                return account;
        }
    }

    /** The text size in px of fontSize 1 (small), 2 (medium) or 3 (large). */
    public static int getTextSize(int fontSize) {
        int sp = fontSize == 1 ? 12 : fontSize == 3 ? 20 : 16;
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                BaseApplication.getInstance().getResources().getDisplayMetrics());
    }

    /** The column (1..9) of a 9 by 9 grid for a keypad position 1..9: left, centre or right. */
    public static int getPositionX(int position) {
        return 2 + (Math.max(1, Math.min(9, position)) - 1) % 3 * 3;
    }

    /** The row (1..9) of a 9 by 9 grid for a keypad position 1..9: top, middle or bottom. */
    public static int getPositionY(int position) {
        return 2 + (Math.max(1, Math.min(9, position)) - 1) / 3 * 3;
    }
}
