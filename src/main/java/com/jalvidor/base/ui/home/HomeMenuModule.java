package com.jalvidor.base.ui.home;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.NavigationEn;

/**
 * The home page's menu (ll_menu): one entry per navigation item the server gives.
 */
public class HomeMenuModule {
    private final LinearLayout menu;

    public HomeMenuModule(Activity activity, View rootView) {
        menu = (LinearLayout) rootView.findViewById(R.id.ll_menu);
    }

    public void loadData() {
        HomeModule.access().requestNavigation();
    }

    public void setData(boolean success, NavigationEn navigation) {
        if (!success) {
            return;  // the last menu stays
        }
        menu.removeAllViews();
        if (navigation != null && navigation.navigations != null) {
            for (NavigationEn.Item item : navigation.navigations) {
                TextView entry = new TextView(menu.getContext());
                entry.setText(item.name);
                entry.setPadding(16, 16, 16, 16);
                menu.addView(entry, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            }
        }
        menu.setVisibility(menu.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }
}
