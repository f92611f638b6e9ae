package com.jalvidor.lib.ui.widget.StickyListHeadView;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The list of the sticky-header widgets: the app's pull-to-refresh, load-more XListView under the
 * names these screens use.
 */
public class XListView extends com.jalvidor.base.thirdpart.list.XListView {
    public XListView(Context context) {
        super(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Whether pulling the list down refreshes it. */
    public void setPullEnable(boolean enable) {
        setPullRefreshEnable(enable);
    }

    /** A page arrived; noMore: it was the last, so the end of the list loads no more. */
    public void onLoadComplete(boolean noMore) {
        setNoMoreData(noMore);
    }
}
