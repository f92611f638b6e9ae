/*
 * Arranges its child views in rows from left to right, starting a new row when the next child
 * would pass the available width, with textMargin between neighbours and between rows.
 * setWordTagEnList replaces the children with one inflated TextView per tag. onMeasure and
 * onLayout then run the same wrapping walk over the visible children: the first sizes the group
 * and the second places each child, so the two walks must stay in step.
 */
package com.jalvidor.base.ui.display;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvidor.base.common.entity.WordTagEn;

import java.util.ArrayList;

/**
 * Words laid out left to right, wrapping to a new row when a row is full.
 */
public class WordWrapView extends ViewGroup {
    private int textMargin;

    public WordWrapView(Context context) {
        this(context, null);
    }

    public WordWrapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The space between words and between rows, in pixels. */
    public void setTextMargin(int margin) {
        textMargin = margin;
        requestLayout();
    }

    /** One TextView per tag, in list order, from the tag's layout, with the tag as its view tag. */
    public void setWordTagEnList(ArrayList<WordTagEn> tags) {
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (WordTagEn tag : tags) {
            TextView view = (TextView) inflater.inflate(tag.getLayoutResId(), this, false);
            view.setText(tag.getText());
            view.setSelected(tag.isSelected());
            view.setTag(tag);
            addView(view);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        // An UNSPECIFIED width sets no limit, so every child stays on the first row.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            maxWidth = Integer.MAX_VALUE;
        }
        int x = 0, y = 0, rowHeight = 0, width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // A child wider than the whole row still goes first on a row, so no empty row is made
            // before it.
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += rowHeight + textMargin;
                rowHeight = 0;
            }
            x += w + textMargin;
            // x already includes the trailing margin, and subtracting it gives the row's real
            // right edge: widths 50 and 30 with margin 10 make x 100 and width 90.
            width = Math.max(width, x - textMargin);
            rowHeight = Math.max(rowHeight, h);
        }
        // The height is the top of the last row plus that row's tallest child, with no margin
        // after it.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(y + rowHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Rows wrap against the width given at layout, not the maxWidth used in onMeasure.
        int maxWidth = r - l;
        int x = 0, y = 0, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += rowHeight + textMargin;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + textMargin;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
