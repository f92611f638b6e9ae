package com.jalvidor.lib.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * A ScrollView that pins its descendants tagged "sticky" to its top once they are scrolled past.
 * After tags change, notifyStickyAttributeChanged picks the sticky views anew.
 */
public class StickyScrollView extends ScrollView {
    private final List<View> stickyViews = new ArrayList<>();

    public StickyScrollView(Context context) {
        super(context);
    }

    public StickyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void notifyStickyAttributeChanged() {
        for (View v : stickyViews) {
            v.setTranslationY(0);
        }
        stickyViews.clear();
        if (getChildCount() > 0) {
            collect(getChildAt(0));
        }
        pin();
    }

    private void collect(View view) {
        if ("sticky".equals(view.getTag())) {
            stickyViews.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i));
            }
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        pin();
    }

    /** Each sticky view is moved down by how far it has gone above the top edge. */
    private void pin() {
        for (View v : stickyViews) {
            int top = 0;
            for (View p = v; p != null && p != this; p = (View) p.getParent()) {
                top += p.getTop();
            }
            v.setTranslationY(Math.max(0, getScrollY() - top));
        }
    }
}
