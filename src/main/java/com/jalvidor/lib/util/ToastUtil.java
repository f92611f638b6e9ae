/*
 * Shows short or long toasts from text or a string resource, and a short toast around a caller's
 * view placed by gravity. The resource overloads resolve the text with the given context and pass
 * it to the text variants, so both share one path.
 */
package com.jalvidor.lib.util;

import android.content.Context;
import android.widget.Toast;
import android.view.View;

public final class ToastUtil {
    private ToastUtil() {
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        showToast(context, context.getString(resId));
    }

    public static void showLongToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /** A toast that shows the given view at gravity. */
    public static void showViewToast(Context context, View view, int gravity) {
        Toast toast = new Toast(context);
        toast.setView(view);
        // Both offsets are zero, so the view sits exactly where the gravity puts it.
        toast.setGravity(gravity, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showLongToast(Context context, int resId) {
        showLongToast(context, context.getString(resId));
    }
}
