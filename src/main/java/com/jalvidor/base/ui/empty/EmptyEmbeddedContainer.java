package com.jalvidor.base.ui.empty;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalvidor.base.R;

/**
 * Holds a screen's content and stands in for it while it loads, when there is nothing to show, or
 * when loading failed (a tap then asks the RetryListener to load again).
 */
public class EmptyEmbeddedContainer extends FrameLayout {
    public enum EmptyStyle {
        EmptyStyle_LOADING, EmptyStyle_NORMAL, EmptyStyle_NODATA, EmptyStyle_RETRY,
        /** Loading, with the content left in view. */
        EmptyStyle_LOADING_WITH_VIEW
    }

    public interface RetryListener {
        void doRetry();
    }

    private final TextView stateView;
    private RetryListener retryListener;
    private String noDataText;
    private EmptyStyle type = EmptyStyle.EmptyStyle_NORMAL;

    public EmptyEmbeddedContainer(Context context) {
        this(context, null);
    }

    public EmptyEmbeddedContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        stateView = new TextView(context);
        stateView.setGravity(Gravity.CENTER);
        stateView.setVisibility(GONE);
        stateView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == EmptyStyle.EmptyStyle_RETRY && retryListener != null) {
                    setType(EmptyStyle.EmptyStyle_LOADING);
                    retryListener.doRetry();
                }
            }
        });
    }

    /** The text NODATA shows instead of the default one. */
    public void setNoDataDefault(String text) {
        noDataText = text;
    }

    /** The picture and text NODATA shows from now on. */
    public void setEmptyInfo(int drawableRes, String text) {
        noDataText = text;
        stateView.setCompoundDrawablesWithIntrinsicBounds(0, drawableRes, 0, 0);
    }

    public void setEmptyInterface(RetryListener listener) {
        retryListener = listener;
    }

    /** NORMAL shows the content; the other styles hide it behind their message. */
    public void setType(EmptyStyle style) {
        type = style;
        if (stateView.getParent() == null) {
            addView(stateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        boolean normal = style == EmptyStyle.EmptyStyle_NORMAL;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != stateView) {
                child.setVisibility(normal || style == EmptyStyle.EmptyStyle_LOADING_WITH_VIEW ? VISIBLE : GONE);
            }
        }
        stateView.setVisibility(normal ? GONE : VISIBLE);
        if (style == EmptyStyle.EmptyStyle_LOADING || style == EmptyStyle.EmptyStyle_LOADING_WITH_VIEW) {
            stateView.setText(R.string.empty_loading);
        } else if (style == EmptyStyle.EmptyStyle_NODATA) {
            stateView.setText(noDataText != null ? noDataText : getContext().getString(R.string.empty_no_data));
        } else if (style == EmptyStyle.EmptyStyle_RETRY) {
            stateView.setText(R.string.empty_retry);
        }
    }
}
