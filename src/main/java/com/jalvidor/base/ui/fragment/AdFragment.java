/*
 * Shows a splash advertisement's image with a skip button whose label counts down the seconds
 * left. refresh resets the count and starts tick, which updates the label once a second through a
 * main-thread Handler. When the count reaches zero, or when skip is tapped, leave cancels any
 * pending ticks and asks a GuideAdActivity host to exit. onAdvertisement swaps in the ad's image
 * and duration when they arrive, and onDestroyView stops the ticks and drops the views.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.HomePageAdvertisement;
import com.jalvidor.base.ui.activity.GuideAdActivity;

/**
 * The splash advertisement: its image, with a skip button that counts down the seconds it shows;
 * at zero, or on skip, the splash is asked to go on.
 */
public class AdFragment extends BaseListFragment {
    /**
     * These are the seconds shown unless the ad gives its own positive duration.
     */
    private static final int DEFAULT_SECONDS = 3;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean countDown;
    private int seconds = DEFAULT_SECONDS;
    private int left;
    private SimpleDraweeView image;
    private TextView skip;

    /** countDown: the ad leaves by itself when its time is up. */
    public static AdFragment newInstance(boolean countDown) {
        AdFragment fragment = new AdFragment();
        Bundle args = new Bundle();
        args.putBoolean("countDown", countDown);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a countdown, tick only sets the label, and the ad stays until the user skips it.
        countDown = getArguments().getBoolean("countDown");
        View view = inflater.inflate(R.layout.ad_fragment, container, false);
        image = view.findViewById(R.id.ad_image);
        skip = view.findViewById(R.id.ad_skip);
        skip.setOnClickListener(v -> leave());
        refresh();
        return view;
    }

    /** Shows the ad for its whole time again. */
    public void refresh() {
        // Clearing pending ticks first keeps repeated refresh calls from running two countdowns at
        // once.
        handler.removeCallbacksAndMessages(null);
        left = seconds;
        tick();
    }

    private void tick() {
        // skip is null before the view exists and after onDestroyView, so a late tick does
        // nothing.
        if (skip == null) {
            return;
        }
        skip.setText(getString(R.string.ad_skip, left));
        if (!countDown) {
            return;
        }
        // With 3 seconds, the label shows 3, 2, 1 and 0, one second apart, and then the ad leaves.
        if (left <= 0) {
            leave();
        } else {
            left--;
            handler.postDelayed(this::tick, 1000);
        }
    }

    private void leave() {
        handler.removeCallbacksAndMessages(null);
        if (getActivity() instanceof GuideAdActivity) {
            ((GuideAdActivity) getActivity()).exitAct(true);
        }
    }

    public void onAdvertisement(boolean succ, HomePageAdvertisement ad) {
        if (!succ || ad == null || image == null) {
            return;
        }
        if (!TextUtils.isEmpty(ad.image_url)) {
            image.setImageURI(ad.image_url);
        }
        // A duration of zero or less keeps the current seconds and the running count.
        if (ad.duration > 0) {
            seconds = ad.duration;
            refresh();
        }
    }

    @Override
    public void onDestroyView() {
        handler.removeCallbacksAndMessages(null);
        skip = null;
        image = null;
        super.onDestroyView();
    }
}
