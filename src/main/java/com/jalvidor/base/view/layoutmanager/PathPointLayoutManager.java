package com.jalvidor.base.view.layoutmanager;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays the items out on the points of a route picture, one item per point. The points are given in
 * the picture's own 579-wide coordinates and repeat downwards; setOffsetAndScale places them over
 * the picture as it is shown (its offset in the RecyclerView and its width / 579).
 */
public class PathPointLayoutManager extends RecyclerView.LayoutManager {
    private static final int[][] POINTS = {{60, 40}, {320, 190}, {90, 340}, {330, 490}};
    private static final int PATTERN_HEIGHT = 600;

    private int left;
    private int top;
    private float ratio = 1f;

    public void setOffsetAndScale(int left, int top, float ratio) {
        this.left = left;
        this.top = top;
        this.ratio = ratio;
        requestLayout();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        for (int i = 0; i < getItemCount(); i++) {
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int[] point = POINTS[i % POINTS.length];
            int x = left + (int) (point[0] * ratio);
            int y = top + (int) ((point[1] + i / POINTS.length * PATTERN_HEIGHT) * ratio);
            layoutDecoratedWithMargins(view, x, y, x + getDecoratedMeasuredWidth(view), y + getDecoratedMeasuredHeight(view));
        }
    }
}
