/*
 * Keeps a row of equal-width tabs in step with a ViewPager. setViewPager builds one tab per page
 * title and registers the indicator as the pager's page listener; a tap moves the pager through
 * setCurrentItem, and onPageSelected marks the tab of the new page. Each pager callback is passed
 * on to the optional listener after the indicator has done its own work.
 */
package com.jalvidor.base.thirdpart.pager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of tabs, one per page title of a ViewPager: tapping a tab shows its page, and the tab of
 * the page shown is selected.
 */
public class TabPageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Must run before setCurrentItem, which reads viewPager, and the pager must already have its
     * adapter. Earlier tabs are removed so the row matches the current page count.
     */
    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        pager.addOnPageChangeListener(this);
        removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setText(adapter.getPageTitle(i));
            tab.setOnClickListener(v -> setCurrentItem(index));
            // A width of 0 with weight 1 shares the row equally among the tabs.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // The pager is already on this item, so this call only marks its tab.
        setCurrentItem(pager.getCurrentItem());
    }

    /** Told of the pager's page changes after the indicator. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        // Moves the pager only when it shows another page; the pager's onPageSelected then marks
        // the tabs a second time.
        if (viewPager.getCurrentItem() != item) {
            viewPager.setCurrentItem(item, smoothScroll);
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == item);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
        if (listener != null) listener.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) listener.onPageScrollStateChanged(state);
    }
}
