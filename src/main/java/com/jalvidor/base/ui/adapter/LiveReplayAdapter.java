/*
 * Reuses the home live list for replays. Rows have no date headers; each row adds a not-watched
 * note and a month-day start time, and a tap opens the detail screen with true as its last
 * argument. Unlike the home list, the live type maps to the course title.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.view.View;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.DateUtil2;
import com.jalvidor.base.ui.activity.LiveDetailActivity;
import com.jalvidor.base.ui.entity.LiveEn;

import java.util.List;

public class LiveReplayAdapter extends LiveHomeAdapter {

    public LiveReplayAdapter(Context context, List<LiveEn> models) {
        super(context, models);
    }

    @Override
    public void bindExtra(BaseViewHolder holder, LiveEn liveEn, int position) {
        // Set to blank when the session has been studied, so a recycled row does not keep the
        // note.
        holder.findTextView(R.id.tv_rest_num).setText(liveEn.isHas_study() ? "" : context.getString(R.string.has_no_watch));
        holder.findTextView(R.id.tv_live_time).setText(DateUtil2.formatTime(liveEn.begin_time, "MM-dd HH:mm"));
    }

    @Override
    public void onClick(View v) {
        LiveEn live = (LiveEn) v.getTag();
        String liveType = live.getType();
        String titleType = "";
        if ("live".equals(liveType)) {
            titleType = context.getString(R.string.live_title_course);
        } else if ("meeting".equals(liveType)) {
            titleType = context.getString(R.string.live_title_meeting);
        } else if ("open".equals(liveType)) {
            titleType = context.getString(R.string.live_title_open);
        }
        LiveDetailActivity.launcher(v.getContext(), titleType, live.getId(), true);
    }
    @Override
    protected boolean isTitleShown() {
        return false;
    }
}
