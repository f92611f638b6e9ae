package com.jalvidor.base.common.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jalvidor.base.R;

/**
 * The app's message dialog: a title, a message and one or two buttons. A button runs its listener
 * and closes the dialog.
 */
public class ConfirmDialog extends Dialog {
    public interface ButtonListener {
        void onClick(ConfirmDialog dialog, View view);
    }

    private final CharSequence title;
    private final CharSequence message;
    private final String okText;
    private final ButtonListener okListener;
    private final String cancelText;
    private final ButtonListener cancelListener;
    private boolean customContent;

    protected ConfirmDialog(Context context, CharSequence title, CharSequence message, String okText,
                            ButtonListener okListener, String cancelText, ButtonListener cancelListener) {
        super(context);
        this.title = title;
        this.message = message;
        this.okText = okText;
        this.okListener = okListener;
        this.cancelText = cancelText;
        this.cancelListener = cancelListener;
    }

    public static ConfirmDialog create(Context context, CharSequence title, CharSequence message, String okText,
                                       ButtonListener okListener, String cancelText, ButtonListener cancelListener) {
        return new ConfirmDialog(context, title, message, okText, okListener, cancelText, cancelListener);
    }

    public static ConfirmDialog create(Context context, CharSequence title, CharSequence message, String okText,
                                       ButtonListener okListener, String cancelText, ButtonListener cancelListener,
                                       boolean cancelable, boolean canceledOnTouchOutside) {
        ConfirmDialog dialog = create(context, title, message, okText, okListener, cancelText, cancelListener);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return dialog;
    }

    public static ConfirmDialog createDialog(Context context, CharSequence title, CharSequence message, String okText,
                                             ButtonListener okListener, String cancelText, ButtonListener cancelListener) {
        return create(context, title, message, okText, okListener, cancelText, cancelListener);
    }

    public static ConfirmDialog show(Context context, CharSequence title, CharSequence message, String okText,
                                     ButtonListener okListener, String cancelText, ButtonListener cancelListener) {
        ConfirmDialog dialog = create(context, title, message, okText, okListener, cancelText, cancelListener);
        dialog.show();
        return dialog;
    }

    /** With custom content the caller fills R.id.dialog_content itself once the dialog shows. */
    public void setCustomContent(boolean customContent) {
        this.customContent = customContent;
    }

    public TextView getMessageView() {
        return (TextView) findViewById(R.id.dialog_content);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        TextView titleView = (TextView) findViewById(R.id.dialog_title);
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        if (!customContent) {
            getMessageView().setText(message);
        }
        bind(R.id.dialog_ok, okText, okListener);
        bind(R.id.dialog_cancel, cancelText, cancelListener);
    }

    private void bind(int id, String text, final ButtonListener listener) {
        TextView button = (TextView) findViewById(id);
        button.setText(text);
        button.setVisibility(text == null ? View.GONE : View.VISIBLE);
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(this, v);
            }
            dismiss();
        });
    }
}
