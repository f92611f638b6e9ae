/*
 * Lists the sessions of one live course. Each row shows a period number derived from its position,
 * the session name, the start time or a waiting text, the lecturer, and a status label with its
 * icon and colour. Tapping a row opens replay playback when the session has a recording, opens the
 * live player when it is live, and otherwise may show a toast. The course id and a title picked
 * once from the course type are passed to whichever screen is opened.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.DateUtil2;
import com.jalvidor.base.common.util.LanguageHelper;
import com.jalvidor.base.ui.activity.LivePlayActivity;
import com.jalvidor.base.ui.activity.VodPlayActivity;
import com.jalvidor.base.ui.entity.LiveCatalogEn;
import com.jalvidor.lib.util.ToastUtil;

import java.util.List;

public class LiveCatalogAdapter extends BaseListAdapter<LiveCatalogEn> {

    private Context context;
    /**
     * The course all rows belong to; sent to both player screens.
     */
    private long courseId;
    /**
     * Set once in the constructor; stays null when the type is none of the three values checked.
     */
    private String liveTypeTitle;

    public LiveCatalogAdapter(Context context, List<LiveCatalogEn> models, String type, long cid) {
        super(models);
        this.context = context;
        this.courseId = cid;
        setLiveTypeTitle(type);
    }

    /**
     * 根据直播类型设置标题
     */
    private void setLiveTypeTitle(String type) {
        if ("live".equals(type)) {
            liveTypeTitle = context.getString(R.string.live_title_open);
        } else if ("meeting".equals(type)) {
            liveTypeTitle = context.getString(R.string.live_title_meeting);
        } else if ("open".equals(type)) {
            liveTypeTitle = context.getString(R.string.live_title_open);
        }
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_live_catalog;
    }

    @Override
    protected void bindItem(BaseViewHolder holder, LiveCatalogEn data, int position) {
        String numberText = "";
        // Positions are zero-based, so row 0 shows as period 1; in Chinese the number is wrapped,
        // e.g. position 2 gives 第3期, while other languages show just "3".
        if (LanguageHelper.isChinese()) {
            numberText = "第" + (position + 1) + "期";
        } else {
            numberText = (position + 1) + "";
        }
        holder.findTextView(R.id.tv_on_live_num).setText(numberText);

        holder.findTextView(R.id.tv_course_name).setText(data.name);
        // A begin_time of 0 means no time is set yet, so the wait text follows the start-time
        // label instead of a formatted date.
        String btstr = context.getString(R.string.start_time) + (data.begin_time == 0 ? context.getString(R.string.wait) : DateUtil2.formatTime(data.begin_time, "yyyy-MM-dd HH:mm"));
        holder.findTextView(R.id.tv_begin_time).setText(btstr);

        holder.findTextView(R.id.tv_lecturer_name).setText(context.getString(R.string.teacher) + data.lecturer_name);

        bindStatus(holder, data);

        // Only the position is passed; the listener looks the item up in items at click time, so
        // it sees the list as it is then.
        bindCatalogClick(holder.findView(R.id.ll_live_catalog), position);
    }

    private void bindStatus(BaseViewHolder holder, LiveCatalogEn data) {
        TextView tvstatus = holder.findTextView(R.id.tv_status);
        String tvtxt = "";
        // These defaults are used by not_start, about_to_start and any unrecognised status; the
        // cases below override only what differs.
        int statusicon = R.drawable.icon_start;
        int statuscolor = R.color.color_j;
        switch (data.status) {
            // A finished session without a record shows no text and no icon, since 0 clears the
            // drawable, but still takes the orange colour.
            case "over":
                if (data.hasRecord) {
                    tvtxt = context.getString(R.string.status_replay);
                    statusicon = R.drawable.icon_recap;
                } else {
                    tvtxt = "";
                    statusicon = 0;
                }
                statuscolor = R.color.recap_orange;
                break;
            case "not_start":
                tvtxt = context.getString(R.string.status_unstart);
                break;
            case "on_live":
                tvtxt = context.getString(R.string.status_ongoing);
                statusicon = R.drawable.icon_on_live;
                statuscolor = R.color.color_f;
                break;
            case "about_to_start":
                tvtxt = context.getString(R.string.status_ready);
                break;
            default:
                tvtxt = context.getString(R.string.status_ready);
                break;
        }
        tvstatus.setText(tvtxt);
        tvstatus.setTextColor(context.getResources().getColor(statuscolor));
        // The status icon is placed on the left of the text.
        tvstatus.setCompoundDrawablesWithIntrinsicBounds(statusicon, 0, 0, 0);
    }

    private void bindCatalogClick(View view, final int position) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A recording takes priority over status: any session with hasRecord opens replay,
                // whatever its status.
                if (items.get(position).hasRecord) {
                    VodPlayActivity.launcher(v.getContext(), liveTypeTitle, courseId, items.get(position).id);
                } else {
                    // Without a recording, not_start and over each show a toast and on_live opens
                    // the live player; about_to_start and other statuses do nothing.
                    if(items.get(position).status.equals("not_start")){
                        ToastUtil.showToast(context,context.getString(R.string.toast_live_not_start));
                    }  if(items.get(position).status.equals("over")){
                        ToastUtil.showToast(context,context.getString(R.string.toast_no_replay));
                    }
                    if(items.get(position).status.equals("on_live")){
                        LivePlayActivity.launcher(v.getContext(), liveTypeTitle, courseId);
                    }
                }
            }
        });
    }
}
