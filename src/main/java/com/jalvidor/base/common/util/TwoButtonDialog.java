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
 * A message dialog with two buttons; a button runs its listener and closes the dialog.
 */
public class TwoButtonDialog extends Dialog {
    public interface ButtonListener {
        void onClick(TwoButtonDialog dialog, View view);
    }

    private final String title, message, firstText, secondText;
    private final ButtonListener firstListener, secondListener;

    private TwoButtonDialog(Context context, String title, String message, String firstText, ButtonListener firstListener,
                            String secondText, ButtonListener secondListener) {
        super(context);
        this.title = title;
        this.message = message;
        this.firstText = firstText;
        this.firstListener = firstListener;
        this.secondText = secondText;
        this.secondListener = secondListener;
    }

    public static TwoButtonDialog create(Context context, String title, String message, String firstText, ButtonListener firstListener,
                                         String secondText, ButtonListener secondListener,
                                         boolean cancelable, boolean canceledOnTouchOutside) {
        TwoButtonDialog dialog = new TwoButtonDialog(context, title, message, firstText, firstListener, secondText, secondListener);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        TextView titleView = (TextView) findViewById(R.id.dialog_title);
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.dialog_content)).setText(message);
        bind(R.id.dialog_ok, firstText, firstListener);
        bind(R.id.dialog_cancel, secondText, secondListener);
    }

    private void bind(int id, String text, final ButtonListener listener) {
        TextView button = (TextView) findViewById(id);
        button.setText(text);
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(this, v);
            }
            dismiss();
        });
    }
}
