/*
 * Fills the rows with the titles of headline.list, capped at displayCount. A row opens the
 * announcement detail with the announcement's id as the billNo extra.
 */
package com.jalvidor.base.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import com.jalvidor.base.common.entity.HeadlineEn;
import com.jalvidor.base.ui.activity.NoticeDetailWebActivity;
import com.jalvidor.base.ui.entity.AnnouncementEn;

import java.util.ArrayList;
import java.util.List;

/**
 * This week's unread announcements (code "hot_headlines").
 */
public class HomeHeadlineModule extends HomeModule {
    public HomeHeadlineModule(Activity activity, View view) {
        super(activity, view);
    }

    @Override
    public void loadData() {
        account().requestHeadline(displayCount);
    }

    public void setData(boolean success, final HeadlineEn headline) {
        List<String> rows = new ArrayList<>();
        if (headline != null && headline.list != null) {
            for (AnnouncementEn a : headline.list) rows.add(a.title);
        }
        // The click reads headline.list only for rows built from it. A null headline or list gives
        // the empty row, and that row has no click.
        fillRows(rows(), success, rows, displayCount, i -> activity.startActivity(new Intent(activity,
                NoticeDetailWebActivity.class).putExtra("billNo", String.valueOf(headline.list.get(i).id))));
    }
}
