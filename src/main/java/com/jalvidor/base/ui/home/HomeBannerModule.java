/*
 * Shows a list of advertisements as pages in vp_banner, with one dot per page in
 * ll_banner_indicator. setData replaces the list that the pager adapter reads. The page-change
 * listener and setData both repaint the dots. startAutoScroll posts a runnable on the main looper
 * that moves to the next page and posts itself again; stopAutoScroll and destroy remove it. A tap
 * on a page opens its link_url in the web screen.
 */
package com.jalvidor.base.ui.home;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalvidor.base.R;
import com.jalvidor.base.ui.activity.Survey2WebActivity;
import com.jalvidor.base.ui.home.entity.HomeAdvertisement;

import java.util.ArrayList;
import java.util.List;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The banner of advertisements (vp_banner in banner) with its indicator (ll_banner_indicator);
 * while auto-scroll is on it turns to the next advertisement every few seconds. A page opens its
 * advertisement's link in the web screen.
 */
public class HomeBannerModule {
    /**
     * Milliseconds between two automatic turns, that is four seconds.
     */
    private static final long SCROLL_INTERVAL = 4000;

    private final int type;
    private final boolean showTitle;
    private final ViewPager pager;
    private final LinearLayout indicator;
    /**
     * Main-looper handler, so the auto-scroll runnable touches the pager on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<HomeAdvertisement> banners = new ArrayList<>();
    private int normalDrawable;
    private int selectedDrawable;
    private int indicatorMargin;
    private boolean autoScroll;

    /**
     * The runnable reposts itself on every run, even with zero or one banner, so the loop keeps
     * going until stopAutoScroll removes it.
     */
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (banners.size() > 1) {
                // Wraps around: with 3 banners, item 2 goes to (2 + 1) % 3 = 0.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % banners.size());
            }
            handler.postDelayed(this, SCROLL_INTERVAL);
        }
    };

    /** type: the advertisements' place (0 the home page); showTitle: each page names its advertisement. */
    public HomeBannerModule(Activity activity, View rootView, int type, boolean showTitle) {
        this.type = type;
        this.showTitle = showTitle;
        pager = rootView.findViewById(R.id.vp_banner);
        indicator = rootView.findViewById(R.id.ll_banner_indicator);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return banners.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                HomeAdvertisement ad = banners.get(position);
                SimpleDraweeView image = new SimpleDraweeView(container.getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // A null image_url leaves the image empty, but the page and its click are still
                // made.
                if (ad.image_url != null) {
                    image.setImageURI(Uri.parse(ad.image_url));
                }
                image.setContentDescription(ad.title);
                FrameLayout page = new FrameLayout(container.getContext());
                page.addView(image);
                if (showTitle) {
                    TextView title = new TextView(container.getContext());
                    title.setText(ad.title);
                    page.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
                }
                page.setOnClickListener(v -> Survey2WebActivity.launchByUrl(activity, ad.link_url, ad.title));
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            // POSITION_NONE makes the pager drop and rebuild each page on notifyDataSetChanged, so
            // a replaced list shows its new images.
            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }
        });
        // Runs on swipes and on auto-scroll turns alike, keeping the selected dot on the current
        // page.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator();
            }
        });
    }

    /**
     * setData draws the dots with these at once, so set them before it.
     */
    public void setIndicatorDrawables(int normal, int selected) {
        normalDrawable = normal;
        selectedDrawable = selected;
    }

    /** Shows or hides the indicator; margin is the space (px) between its dots. */
    public void showIndicator(boolean show, int margin) {
        // The margin is only read when setData builds the dots; dots already shown keep their old
        // spacing.
        indicatorMargin = margin;
        indicator.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void loadBanner() {
        HomeModule.account().requestBanners(type);
    }

    public void setData(boolean isSuccess, ArrayList<HomeAdvertisement> bannerList) {
        // A failed or null answer keeps the current pages. An empty list counts as success: it
        // hides the pager and leaves no dots.
        if (!isSuccess || bannerList == null) {
            return;  // the advertisements shown stay
        }
        banners.clear();
        banners.addAll(bannerList);
        pager.getAdapter().notifyDataSetChanged();
        pager.setVisibility(banners.isEmpty() ? View.GONE : View.VISIBLE);
        indicator.removeAllViews();
        for (int i = 0; i < banners.size(); i++) {
            ImageView dot = new ImageView(indicator.getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Only the gaps get a margin, so 3 dots have 2 margins.
            lp.leftMargin = i == 0 ? 0 : indicatorMargin;
            indicator.addView(dot, lp);
        }
        updateIndicator();
    }

    /**
     * Dot i matches banner i, because setData makes exactly one dot per banner.
     */
    private void updateIndicator() {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            ((ImageView) indicator.getChildAt(i)).setImageResource(
                    i == pager.getCurrentItem() ? selectedDrawable : normalDrawable);
        }
    }

    public void startAutoScroll() {
        // The guard keeps a second runnable from being queued, which would double the turn rate.
        if (!autoScroll) {
            autoScroll = true;
            handler.postDelayed(next, SCROLL_INTERVAL);
        }
    }

    public void stopAutoScroll() {
        // Removing the pending post ends the loop, since only run itself reschedules next.
        autoScroll = false;
        handler.removeCallbacks(next);
    }

    /**
     * Stops the scroll loop, so no post of next stays queued on the main looper.
     */
    public void destroy() {
        stopAutoScroll();
    }
}
