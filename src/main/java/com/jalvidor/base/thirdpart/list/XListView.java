/*
 * Turns a ListView into a pull-to-refresh, load-more list. onTouchEvent grows the XListViewHeader
 * while the list is at its top and calls onRefresh when a pull past refreshHeight is let go;
 * onScroll and taps on the footer call onLoadMore. The owner answers through stopLoading,
 * finishLoad or setNoMoreData, which reset the header, the footer and the once-per-end guard
 * loadRequestedAt. pullRefreshEnable, pullLoadEnable and noMoreData gate the calls to onRefresh
 * and onLoadMore.
 */
package com.jalvidor.base.thirdpart.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.lib.util.EnvironmentUtils;

/**
 * A ListView that refreshes when pulled down from its top (XListViewHeader) and loads more when
 * scrolled to its end or when its footer is tapped, until there is no more data.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();

        void onStartPullDown();
    }

    /**
     * Finger travel is divided by this before it reaches the header: a 90 px drag grows the header
     * by 50 px.
     */
    private static final float PULL_RATIO = 1.8f;

    private final XListViewHeader headerView;
    private final TextView footerView;
    /**
     * Pull height in pixels (60 dp) that the header must exceed for a release to refresh and for
     * the hint to turn to ready.
     */
    private final int refreshHeight;
    private IXListViewListener listener;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = true;
    private boolean noMoreData;
    /** The item count at which onLoadMore was last asked, so one end asks once. */
    private int loadRequestedAt = -1;
    private float lastY = -1;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshHeight = EnvironmentUtils.dip2px(60);
        headerView = new XListViewHeader(context);
        // Added as not selectable, so the header row takes no clicks; it is row 0 of the list, the
        // row onTouchEvent checks for.
        addHeaderView(headerView, null, false);
        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setMinHeight(EnvironmentUtils.dip2px(48));
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap asks for more even when this end of the list has already asked, unlike
                // onScroll.
                if (pullLoadEnable && !noMoreData && listener != null) {
                    listener.onLoadMore();
                }
            }
        });
        addFooterView(footerView, null, false);
        // Sets the footer's first state: shown, with the normal hint.
        updateFooter();
        super.setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public XListViewHeader getHeaderView() {
        return headerView;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        if (!enable) {
            // Collapses a header left open by a pull in progress.
            headerView.setVisibleHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        updateFooter();
    }

    /** true: the footer says there is no more, and the end of the list no longer loads more. */
    public void setNoMoreData(boolean noMore) {
        noMoreData = noMore;
        // Clearing the guard lets the next reach of the end ask again, even at an unchanged item
        // count.
        loadRequestedAt = -1;
        updateFooter();
    }

    /** The pull-down header goes back: a refresh or load has ended. */
    public void stopLoading() {
        headerView.setVisibleHeight(0);
        headerView.setReady(false);
    }

    /** A load ended; with more data the end of the list loads the next page, else it says no more. */
    public void finishLoad(boolean noMore) {
        // noMore true hides the footer and stops loading at the end; false shows the footer again
        // and resets the guard.
        stopLoading();
        setPullLoadEnable(!noMore);
        setNoMoreData(noMore);
    }

    private void updateFooter() {
        footerView.setVisibility(pullLoadEnable ? VISIBLE : GONE);
        footerView.setText(noMoreData ? R.string.xlistview_footer_hint_no_more : R.string.xlistview_footer_hint_normal);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A move with no recorded down (lastY set back to -1 by an earlier release) starts
                // from this point, so its first delta is 0.
                if (lastY < 0) {
                    lastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                int height = headerView.getVisibleHeight();
                // Takes the gesture while the first row shows and the finger moves down, or while
                // the header is already open, so pushing up shrinks it; setVisibleHeight clamps
                // the height at 0.
                if (pullRefreshEnable && getFirstVisiblePosition() == 0 && (deltaY > 0 || height > 0)) {
                    // onStartPullDown fires once per pull, as the header leaves height 0.
                    if (height == 0 && deltaY > 0 && listener != null) {
                        listener.onStartPullDown();
                    }
                    int newHeight = height + (int) (deltaY / PULL_RATIO);
                    headerView.setVisibleHeight(newHeight);
                    headerView.setReady(newHeight > refreshHeight);
                    // Keeps the list pinned to its top, and returning true consumes the move so
                    // the list does not scroll under the pull.
                    setSelection(0);
                    return true;
                }
                break;
            default:
                // Release, cancel or any other action ends the pull. The refresh decision is read
                // from the open height before collapsing, and onRefresh comes after: a 70 dp pull
                // refreshes, a 50 dp one only collapses.
                lastY = -1;
                if (headerView.getVisibleHeight() > 0) {
                    boolean refresh = pullRefreshEnable && headerView.getVisibleHeight() > refreshHeight;
                    headerView.setVisibleHeight(0);
                    headerView.setReady(false);
                    if (refresh && listener != null) {
                        listener.onRefresh();
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Asks once per end: with 20 rows plus header and footer, totalItemCount is 22; reaching
        // the last row stores 22, and later scroll events at 22 are skipped until the adapter
        // grows. The count check skips a list that holds only its header and footer.
        if (pullLoadEnable && !noMoreData && listener != null && getAdapter() != null
                && getAdapter().getCount() > getHeaderViewsCount() + getFooterViewsCount()
                && firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount != loadRequestedAt) {
            loadRequestedAt = totalItemCount;
            listener.onLoadMore();
        }
    }
}
