/*
 * Wraps android.app.Dialog around the dialog_confirm layout. The constructor only stores texts and
 * listeners, and onCreate writes them into the views when the dialog is first shown or create() is
 * called. Every static factory ends in the one constructor, and only the methods named show also
 * display the dialog. Builder makes either a plain message dialog or, after setView, a dialog
 * whose layout is replaced by the caller's view. reset can rewrite texts only after onCreate has
 * inflated the layout.
 */
package com.jalvidor.base.common.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jalvidor.base.R;
import android.graphics.drawable.Drawable;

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
    /**
     * When true, onCreate and reset leave the message view alone. It must be set before the dialog
     * is first created for onCreate to skip the message.
     */
    private boolean customContent;

    /**
     * Protected so subclasses, such as the anonymous one in create(Context, View), can override
     * onCreate; other code uses the static factories.
     */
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

    /**
     * Same as the seven-argument create, then sets whether the back key and an outside touch
     * cancel the dialog.
     */
    public static ConfirmDialog create(Context context, CharSequence title, CharSequence message, String okText,
                                       ButtonListener okListener, String cancelText, ButtonListener cancelListener,
                                       boolean cancelable, boolean canceledOnTouchOutside) {
        ConfirmDialog dialog = create(context, title, message, okText, okListener, cancelText, cancelListener);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return dialog;
    }

    /**
     * Another name for the seven-argument create; nothing is shown.
     */
    public static ConfirmDialog createDialog(Context context, CharSequence title, CharSequence message, String okText,
                                             ButtonListener okListener, String cancelText, ButtonListener cancelListener) {
        return create(context, title, message, okText, okListener, cancelText, cancelListener);
    }

    /**
     * Creates and shows the dialog at once, and returns it so the caller can dismiss it later.
     */
    public static ConfirmDialog show(Context context, CharSequence title, CharSequence message, String okText,
                                     ButtonListener okListener, String cancelText, ButtonListener cancelListener) {
        ConfirmDialog dialog = create(context, title, message, okText, okListener, cancelText, cancelListener);
        dialog.show();
        return dialog;
    }

    /** A dialog showing the given view as its whole content (the view brings its own buttons). */
    public static ConfirmDialog create(Context context, final View content) {
        // The anonymous subclass replaces onCreate without calling this class's version, so
        // dialog_confirm is never inflated and the null texts are never used. reset then finds no
        // dialog_title unless the given view has one.
        return new ConfirmDialog(context, null, null, null, null, null, null) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                // requestWindowFeature has to come before setContentView, or the platform throws.
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                setContentView(content);
            }
        };
    }

    /** A one-button dialog, not yet shown. */
    public static ConfirmDialog create(Context context, CharSequence title, CharSequence message, String okText,
                                       ButtonListener okListener) {
        // A null cancelText hides the cancel button, because bind sets GONE for null text.
        return create(context, title, message, okText, okListener, null, null);
    }

    /** A one-button dialog, shown at once. */
    public static ConfirmDialog showDialog(Context context, String title, String message, String okText, ButtonListener okListener) {
        return show(context, title, message, okText, okListener, null, null);
    }

    /** A one-button dialog, not yet shown. */
    public static ConfirmDialog createDialog(Context context, String title, String message, String okText, ButtonListener okListener,
                                             boolean cancelable, boolean canceledOnTouchOutside) {
        return create(context, title, message, okText, okListener, null, null, cancelable, canceledOnTouchOutside);
    }

    /**
     * Same as createDialog with the same arguments.
     */
    public static ConfirmDialog newSingleButtonDialog(Context context, String title, String message, String okText, ButtonListener okListener,
                                                      boolean cancelable, boolean canceledOnTouchOutside) {
        return createDialog(context, title, message, okText, okListener, cancelable, canceledOnTouchOutside);
    }

    /** A two-button dialog, not yet shown. */
    public static ConfirmDialog createTwoButtonDialog(Context context, String title, String message, String okText, ButtonListener okListener,
                                                      String cancelText, ButtonListener cancelListener,
                                                      boolean cancelable, boolean canceledOnTouchOutside) {
        return create(context, title, message, okText, okListener, cancelText, cancelListener, cancelable, canceledOnTouchOutside);
    }

    /**
     * Two buttons with the default cancel behaviour, not yet shown.
     */
    public static ConfirmDialog newTwoButtonDialog(Context context, String title, String message, String okText, ButtonListener okListener,
                                                   String cancelText, ButtonListener cancelListener) {
        return create(context, title, message, okText, okListener, cancelText, cancelListener);
    }

    /** Puts the title, message and button texts back as the dialog was made, before showing it again. */
    public void reset() {
        TextView titleView = findViewById(R.id.dialog_title);
        // Before onCreate the layout is not inflated, so findViewById gives null and nothing is
        // reset.
        if (titleView == null) {
            return;
        }
        // Only texts are rewritten, never visibility. A title or button hidden in onCreate stays
        // hidden even if its stored text is non-null.
        titleView.setText(title);
        if (!customContent) {
            getMessageView().setText(message);
        }
        ((TextView) findViewById(R.id.dialog_ok)).setText(okText);
        ((TextView) findViewById(R.id.dialog_cancel)).setText(cancelText);
    }

    /** A dialog with the caller's own view and background; build() makes it, the caller shows it. */
    public static class Builder {
        private final Context context;
        private View view;
        private Drawable background;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Used only by show() when no view is set; build() ignores the message and the buttons.
         */
        private CharSequence message;
        private String positiveText, negativeText;
        private ButtonListener positiveListener, negativeListener;

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, ButtonListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, ButtonListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        /** Shows the message dialog with the buttons set (or, with a view, the built dialog). */
        public ConfirmDialog show() {
            // Once a view is set, the message and button settings are dropped in favour of
            // build().
            ConfirmDialog dialog = view != null ? build()
                    : create(context, null, message, positiveText, positiveListener, negativeText, negativeListener);
            dialog.show();
            return dialog;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setBackground(Drawable background) {
            this.background = background;
            return this;
        }

        /** The view replaces the message layout at once, so findViewById works before show(). */
        public ConfirmDialog build() {
            ConfirmDialog dialog = create(context, null, null, null, null, null, null);
            // create() runs onCreate now, which inflates dialog_confirm and hides both buttons for
            // their null texts. Because onCreate runs only once, the setContentView below is not
            // undone when the dialog is later shown.
            dialog.create();
            if (view != null) {
                dialog.setContentView(view);
            }
            if (background != null) {
                // The drawable goes on the window, so it sits behind the whole content view.
                dialog.getWindow().setBackgroundDrawable(background);
            }
            return dialog;
        }
    }

    /** With custom content the caller fills R.id.dialog_content itself once the dialog shows. */
    public void setCustomContent(boolean customContent) {
        this.customContent = customContent;
    }

    /**
     * Null before onCreate, or when a custom view without dialog_content has replaced the layout.
     */
    public TextView getMessageView() {
        return (TextView) findViewById(R.id.dialog_content);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after super.onCreate but before setContentView, the order the platform requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        TextView titleView = findViewById(R.id.dialog_title);
        titleView.setText(title);
        // A null or empty title hides the title view with GONE, so a message-only dialog has no
        // blank title space.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        if (!customContent) {
            getMessageView().setText(message);
        }
        // Each button closes the dialog after its listener runs, even when no listener was given.
        bind(R.id.dialog_ok, okText, okListener);
        bind(R.id.dialog_cancel, cancelText, cancelListener);
    }

    private void bind(int id, String text, final ButtonListener listener) {
        TextView button = findViewById(id);
        button.setText(text);
        // Only null hides the button. An empty string such as okText "" still shows a visible,
        // blank button.
        button.setVisibility(text == null ? View.GONE : View.VISIBLE);
        // The listener runs before dismiss, so it can still read the dialog's views, but it cannot
        // keep the dialog open.
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(this, v);
            }
            dismiss();
        });
    }
}
