package com.jalvidor.base.thirdpart.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.R;

/**
 * The pull-to-refresh header of an XListView: a hint whose height follows the pull.
 */
public class XListViewHeader extends LinearLayout {
    private final TextView hintView;

    public XListViewHeader(Context context) {
        this(context, null);
    }

    public XListViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.BOTTOM);
        hintView = new TextView(context);
        hintView.setGravity(Gravity.CENTER);
        hintView.setText(R.string.xlistview_header_hint_normal);
        addView(hintView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    /** How much of the header shows, in pixels. */
    public void setVisibleHeight(int height) {
        LayoutParams params = (LayoutParams) hintView.getLayoutParams();
        params.height = Math.max(0, height);
        hintView.setLayoutParams(params);
    }

    public int getVisibleHeight() {
        return hintView.getLayoutParams().height;
    }

    /** ready: released now, the list refreshes. */
    public void setReady(boolean ready) {
        hintView.setText(ready ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
    }
}
