/*
 * Lays out its children in rows, left to right, starting a new row when the next child would pass
 * the right padding edge, with the same gap between tags and between rows. onMeasure and onLayout
 * apply the same wrapping rule, so the measured height matches the rows placed. setTags rebuilds
 * the children as styled TextViews, and GONE children take no space and add no gap.
 */
package com.jalvidor.lib.ui.widget.taggroup;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvidor.base.R;

import java.util.List;

/**
 * Tags shown as small labels, left to right, wrapping onto new lines.
 */
public class TagGroup extends ViewGroup {
    /**
     * Gap in pixels used both across and down; 6 dp gives 12 px at density 2.
     */
    private final int spacing;

    public TagGroup(Context context) {
        this(context, null);
    }

    public TagGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = dp(6);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** Replaces the tags shown. */
    public void setTags(List<String> tags) {
        removeAllViews();
        for (String tag : tags) {
            TextView tagView = new TextView(getContext());
            tagView.setText(tag);
            tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tagView.setBackgroundResource(R.drawable.shape_tag);
            tagView.setPadding(dp(8), dp(3), dp(8), dp(3));
            addView(tagView);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an unspecified width nothing wraps, so all tags sit on one row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int lineHeight = 0;
        int height = 0;
        int width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // The x > 0 test puts a tag wider than the row on a row of its own instead of leaving
            // an empty row before it.
            if (x > 0 && x + w > maxWidth) {
                height += lineHeight + spacing;
                x = 0;
                lineHeight = 0;
            }
            // x runs one gap past the last tag, so the width subtracts it; tags 50 and 40 wide
            // with gap 12 give x = 114 and width 102.
            x += w + spacing;
            width = Math.max(width, x - spacing);
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        // The last row's height is added here because a row is only closed when a later tag wraps.
        height += lineHeight;
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The right padding edge in the view's own coordinates, which start at 0 on the left.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // The same wrapping test as in onMeasure, shifted by the left padding.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + spacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
