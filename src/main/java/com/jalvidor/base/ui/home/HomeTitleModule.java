package com.jalvidor.base.ui.home;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.UserInfo;
import com.jalvidor.base.ui.entity.NoticeEn;
import com.jalvidor.base.ui.entity.StudyStatEn;
import com.jalvidor.base.ui.fragment.HomeFragment;

/**
 * The greeting at the top of the home page: the user's name (tv_home_title), the day's sign-in
 * and study stat (tv_study_stat) and the count of unread notices (tv_title_badge).
 */
public class HomeTitleModule {
    private final Activity activity;
    private final HomeFragment fragment;
    private final TextView title;
    private final TextView stat;
    private final TextView badge;

    public HomeTitleModule(Activity activity, HomeFragment fragment, View rootView) {
        this.activity = activity;
        this.fragment = fragment;
        title = rootView.findViewById(R.id.tv_home_title);
        stat = rootView.findViewById(R.id.tv_study_stat);
        badge = rootView.findViewById(R.id.tv_title_badge);
    }

    /** Signs the user in for the day; the stat comes back with it. */
    public void loadData() {
        HomeModule.account().requestStudyStat();
    }

    public void setStudyStat(boolean isSuccess, boolean isFromCache, StudyStatEn studyStat) {
        if (isSuccess && studyStat != null && fragment.isAdded()) {
            stat.setText(activity.getString(R.string.home_study_stat, studyStat.sign_days, studyStat.credit, studyStat.study_time));
        }
    }

    public void setNoticeBadge(boolean isSuccess, NoticeEn notice) {
        int count = isSuccess && notice != null ? notice.home_page_badge : 0;
        badge.setText(activity.getString(R.string.home_notice_count, count));
        badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    /** The stored user changed (or is shown as stored): greets them by name. */
    public void updateState(boolean isSuccess, boolean isCache) {
        if (isSuccess && fragment.isAdded()) {
            title.setText(activity.getString(R.string.home_hello, UserInfo.getInstance(activity).getUserName()));
        }
    }
}
