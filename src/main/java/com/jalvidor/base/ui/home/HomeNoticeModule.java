/*
 * Shows the first title of the user's home messages in a single text view, and hides the view when
 * the request fails or returns nothing. loadData only starts the request through
 * HomeModule.account(); the result has to be passed to setData afterwards.
 */
package com.jalvidor.base.ui.home;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.activity.MessageNoticeActivity;
import com.jalvidor.base.ui.home.entity.HomeMessageEn;

import java.util.List;

/**
 * The latest message to the user (tv_home_notice); tapping it opens the messages.
 */
public class HomeNoticeModule {
    private final TextView notice;

    public HomeNoticeModule(final Activity activity, View rootView) {
        notice = rootView.findViewById(R.id.tv_home_notice);
        // Every tap launches the message screen with 0 as its second argument, whatever message is
        // shown.
        notice.setOnClickListener(v -> MessageNoticeActivity.launch(activity, 0));
    }

    public void loadData() {
        HomeModule.account().requestHomeMessages();
    }

    public void setData(boolean success, List<HomeMessageEn> messages) {
        if (success && messages != null && !messages.isEmpty()) {
            notice.setText(messages.get(0).title);
            notice.setVisibility(View.VISIBLE);
        } else {
            notice.setVisibility(View.GONE);
        }
    }
}
