/*
 * Builds the home menu from the server's navigation items. loadData asks for them, and setData
 * replaces ll_menu's entries with one equal-width text per item. A tap calls open with the item's
 * code to launch the matching screen. A failed answer keeps the old entries; an empty one hides
 * the menu.
 */
package com.jalvidor.base.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.NavigationEn;
import com.jalvidor.base.ui.activity.ExchangeActivity;
import com.jalvidor.base.ui.activity.KnowledgeBaseActivity;
import com.jalvidor.base.ui.activity.LearningMapActivity;
import com.jalvidor.base.ui.activity.LecturerCenterActivity;
import com.jalvidor.base.ui.activity.LiveActivity;
import com.jalvidor.base.ui.activity.RecommendAllActivity;
import com.jalvidor.base.ui.activity.question.QaTagSelectSearchActivity;

/**
 * The home page's menu (ll_menu): one entry per navigation item the server gives; an entry opens
 * the screen of its code, as the discover tab's entries do (Q&A, which that tab lacks, its tags).
 */
public class HomeMenuModule {
    private final Activity activity;
    private final LinearLayout menu;

    public HomeMenuModule(Activity activity, View rootView) {
        this.activity = activity;
        menu = rootView.findViewById(R.id.ll_menu);
    }

    public void loadData() {
        HomeModule.access().requestNavigation();
    }

    public void setData(boolean success, NavigationEn navigation) {
        // Only a failure returns early; a successful null navigation still clears the entries and
        // hides the menu.
        if (!success) {
            return;  // the last menu stays
        }
        menu.removeAllViews();
        if (navigation != null && navigation.navigations != null) {
            for (NavigationEn.Item item : navigation.navigations) {
                TextView entry = new TextView(menu.getContext());
                entry.setText(item.name);
                // These paddings are raw pixels, not dp.
                entry.setPadding(16, 16, 16, 16);
                // Each entry captures its own code, so the click opens the screen of the item it
                // was built from.
                final String code = item.code;
                entry.setOnClickListener(v -> open(code));
                // Width 0 with weight 1 shares the row equally: 4 entries get a quarter each.
                menu.addView(entry, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            }
        }
        // The menu shows only when at least one entry was added.
        menu.setVisibility(menu.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * A code that none of the branches matches does nothing: its entry stays clickable but opens
     * no screen.
     */
    private void open(String code) {
        if ("course".equals(code)) {
            activity.startActivity(new Intent(activity, RecommendAllActivity.class));
        } else if ("live".equals(code)) {
            LiveActivity.launch(activity, "live");
        } else if ("qa".equals(code)) {
            QaTagSelectSearchActivity.launch(activity);
        } else if ("learning_map".equals(code)) {
            LearningMapActivity.launch(activity);
        } else if ("knowledge".equals(code)) {
            KnowledgeBaseActivity.launch(activity);
        } else if ("mall".equals(code)) {
            ExchangeActivity.launch(activity);
        } else if ("lecturer".equals(code)) {
            LecturerCenterActivity.launch(activity);
        }
    }
}
