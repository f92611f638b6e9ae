/*
 * Stacks a ViewPager that fills the frame under a horizontal row of text bullets centered along
 * the bottom edge. setAdapter builds one bullet per page, and a page-change listener registered in
 * the constructor redraws them, so the filled bullet follows the current page. The adapter's page
 * count is read only in setAdapter, so pages added later get no bullet until setAdapter is called
 * again.
 */
package com.jalvidor.lib.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager with a row of bullets at the bottom, one per page, the current one filled.
 */
public class PagerBullet extends FrameLayout {
    private final ViewPager pager;
    private final LinearLayout indicator;

    public PagerBullet(Context context) {
        this(context, null);
    }

    public PagerBullet(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        // A generated id lets the ViewPager save and restore its state with the view hierarchy.
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateBullets();
            }
        });
    }

    public void setAdapter(PagerAdapter adapter) {
        pager.setAdapter(adapter);
        indicator.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView bullet = new TextView(getContext());
            // Padding is in raw pixels, 12 px between neighbouring bullets on every screen
            // density.
            bullet.setPadding(6, 0, 6, 0);
            indicator.addView(bullet);
        }
        // Fills the bullet of the page showing right after the adapter is set, without waiting for
        // a page change.
        updateBullets();
    }

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pager.addOnPageChangeListener(listener);
    }

    public void setCurrentItem(int item) {
        pager.setCurrentItem(item);
    }

    public int getCurrentItem() {
        return pager.getCurrentItem();
    }

    public void setIndicatorVisibility(int visibility) {
        indicator.setVisibility(visibility);
    }

    private void updateBullets() {
        // Compares each index with the current item; with current item 2 of four pages, only the
        // third bullet is filled.
        for (int i = 0; i < indicator.getChildCount(); i++) {
            ((TextView) indicator.getChildAt(i)).setText(i == pager.getCurrentItem() ? "\u25CF" : "\u25CB");
        }
    }
}
