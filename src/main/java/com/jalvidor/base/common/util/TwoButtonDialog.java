/*
 * Wraps ConfirmDialog so that button callbacks receive a TwoButtonDialog. The private constructor
 * adapts each listener with forThisType before handing it to ConfirmDialog, and create then sets
 * how the dialog may be dismissed.
 */
package com.jalvidor.base.common.util;

import android.content.Context;
import android.view.View;

/**
 * A message dialog with two buttons (a ConfirmDialog whose listeners are handed this dialog's own
 * type); a button runs its listener and closes the dialog.
 */
public class TwoButtonDialog extends ConfirmDialog {
    public interface ButtonListener {
        void onClick(TwoButtonDialog dialog, View view);
    }

    /**
     * Private, so create is the only way in and the cancel settings are always applied.
     */
    private TwoButtonDialog(Context context, String title, String message, String firstText, ButtonListener firstListener,
                            String secondText, ButtonListener secondListener) {
        super(context, title, message, firstText, forThisType(firstListener), secondText, forThisType(secondListener));
    }

    /**
     * Adapts a listener to ConfirmDialog's type by casting the dialog argument back to
     * TwoButtonDialog. A null listener stays null, so ConfirmDialog gets no callback for that
     * button.
     */
    private static ConfirmDialog.ButtonListener forThisType(ButtonListener listener) {
        return listener == null ? null : (dialog, view) -> listener.onClick((TwoButtonDialog) dialog, view);
    }

    public static TwoButtonDialog create(Context context, String title, String message, String firstText, ButtonListener firstListener,
                                         String secondText, ButtonListener secondListener,
                                         boolean cancelable, boolean canceledOnTouchOutside) {
        TwoButtonDialog dialog = new TwoButtonDialog(context, title, message, firstText, firstListener, secondText, secondListener);
        // cancelable governs dismissal by the back key; canceledOnTouchOutside governs taps
        // outside the dialog window.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return dialog;
    }
}
