package com.jalvidor.base.thirdpart.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView with pull-to-refresh (pull down at the top and let go) and load-more (reaching the
 * bottom, when both pullLoadEnable and autoLoadEnable are on), told to an {@link IXScrollViewListener}.
 */
public class XScrollView extends ScrollView {
    public interface IXScrollViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /** How far (dp) the content must be pulled down at the top to refresh. */
    private static final int REFRESH_PULL_DP = 60;

    private IXScrollViewListener listener;
    private boolean pullRefreshEnable;
    private boolean pullLoadEnable;
    private boolean autoLoadEnable;
    private boolean refreshing;
    private float downY = -1;

    public XScrollView(Context context) {
        super(context);
    }

    public XScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIXScrollViewListener(IXScrollViewListener listener) {
        this.listener = listener;
    }

    /** false: the content scrolls only while it is taller than the view (no over-scroll). */
    public void setEnableFullScroll(boolean enable) {
        setOverScrollMode(enable ? OVER_SCROLL_ALWAYS : OVER_SCROLL_IF_CONTENT_SCROLLS);
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    /** With pullLoadEnable: load more as soon as the bottom is reached. */
    public void setAutoLoadEnable(boolean enable) {
        autoLoadEnable = enable;
    }

    /** The refresh asked for is over; the next pull can ask again. */
    public void stopRefresh() {
        refreshing = false;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Watches every touch, also the ones a child takes first (the pull starts on the content). */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = getScrollY() == 0 ? ev.getRawY() : -1;
                break;
            case MotionEvent.ACTION_UP:
                float pulled = downY < 0 ? 0 : ev.getRawY() - downY;
                downY = -1;
                float limit = REFRESH_PULL_DP * getResources().getDisplayMetrics().density;
                if (pullRefreshEnable && !refreshing && pulled > limit && listener != null) {
                    refreshing = true;
                    listener.onRefresh();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (pullLoadEnable && autoLoadEnable && t > oldt && atBottom() && listener != null) {
            listener.onLoadMore();
        }
    }

    private boolean atBottom() {
        return getChildCount() > 0 && getScrollY() + getHeight() >= getChildAt(0).getHeight();
    }
}
