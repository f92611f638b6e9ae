/*
 * Binds the home list of live sessions. Each row gets a cover image, a name, a type label with its
 * own colour and background, the lecturer, and type-specific captions, and tapping a row opens the
 * live detail screen. Rows can be grouped under day/month headers: dateByPosition remembers the
 * first position bound for each date, and only that position shows the header. Subclasses add
 * fields through bindExtra and can turn headers off through isTitleShown, as the replay list does.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.ImageUrlUtil;
import com.jalvidor.base.ui.activity.LiveDetailActivity;
import com.jalvidor.base.ui.entity.LiveEn;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LiveHomeAdapter extends BaseListAdapter<LiveEn> implements View.OnClickListener {
    protected Context context;
    /**
     * Maps a position to the date header it owns; each date is stored once, under the first
     * position bound for it. The map is filled lazily in bindLiveItem, so it must be cleared
     * through resetDateTitles(true) when the data changes, or headers stay on their old positions.
     */
    private Map<Integer, String> dateByPosition = new HashMap<Integer, String>();

    public LiveHomeAdapter(Context context, List<LiveEn> models) {
        super(models);
        this.context = context;
    }


    /**
     * Empty hook called at the end of every bind, after the common fields are set.
     */
    public void bindExtra(BaseViewHolder holder, LiveEn liveEn, int position) {
    }


    /**
     * 重置title是否显示
     */
    public void resetDateTitles(boolean notifyDataChange) {
        // Passing false only redraws and keeps the recorded header positions.
        if (notifyDataChange) {
            dateByPosition.clear();
        }
        this.notifyDataSetChanged();
    }


    @Override
    protected int getItemLayout() {
        return R.layout.item_home_live;
    }


    @Override
    protected void bindItem(BaseViewHolder holder, LiveEn data, int position) {
        bindLiveItem(holder, data, position);
    }


    protected void bindLiveItem(BaseViewHolder holder, LiveEn data, int position) {
        // The first row has no divider above it.
        if (position == 0) {
            holder.findView(R.id.divider).setVisibility(View.GONE);
        } else {
            holder.findView(R.id.divider).setVisibility(View.VISIBLE);
        }
        View clayout = holder.findView(R.id.layout_live_title);

        if(!isTitleShown()){
            clayout.setVisibility(View.GONE);
        }else{
            TextView idate = holder.findTextView(R.id.txt_live_title_date);
            holder.findView(R.id.line1).setVisibility(View.VISIBLE);
            // The header starts hidden and is shown below only when this position owns the date.
            clayout.setVisibility(View.GONE);

            String day = data.getDay() + "";
            // E.g. day 5 and month 3 give "5/3" followed by the month string; the length of the
            // day part drives the span below.
            String date = day + "/" + data.getMonth() + context.getString(R.string.month);
            // The date already has an owner, and the header shows only if that owner is this
            // position. Binding order therefore decides ownership: after a clear, whichever row
            // with that date is bound first keeps the header.
            if (dateByPosition.containsValue(date)) {//判断是否已经设置了日期title
                Iterator<Integer> iterator = dateByPosition.keySet().iterator();
                while (iterator.hasNext()) {//找出该日期已经设置title的position
                    int pos = iterator.next();
                    String strdate = dateByPosition.get(pos);
                    if (date.equals(strdate)) {
                        if (pos == position) {//该position已经设置过title
                            holder.findView(R.id.line1).setVisibility(View.GONE);
                            clayout.setVisibility(View.VISIBLE);
                        }
                        break;
                    }
                }
            } else {
                // This date has not been seen yet, so this position becomes its owner and shows
                // the header.
                dateByPosition.put(position, date);
                holder.findView(R.id.line1).setVisibility(View.GONE);
                clayout.setVisibility(View.VISIBLE);
            }

            SpannableString spannableString = new SpannableString(date);
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(idate.getResources().getDimensionPixelSize(R.dimen.font_3));
            // Only the day digits, from 0 to day.length(), get the font_3 size; the rest keeps the
            // view's size. In "5/3…" only "5" is resized.
            spannableString.setSpan(sizeSpan, 0, day.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            idate.setText(spannableString);
        }

        View layoutItem = holder.findView(R.id.layout_item);
        layoutItem.setOnClickListener(this);
        // The item travels on the tag so the one adapter-wide onClick knows which session was
        // tapped.
        layoutItem.setTag(data);

        SimpleDraweeView preView = (SimpleDraweeView) holder.findView(R.id.iv_pic);
        preView.setImageURI(Uri.parse(ImageUrlUtil.getImageUrl(data.getImg())));

        TextView tvname = holder.findTextView(R.id.tv_name);
        TextView tvlabelname = holder.findTextView(R.id.tv_label);
        String labelname = "";
        // 0 means no type matched: the label text is then empty and the background is cleared.
        int textcolor = 0, bg = 0;
        String ltype = data.getType();
        if ("live".equals(ltype)) {
            labelname = context.getString(R.string.live_type_class);
            textcolor = R.color.live_label_class;
            bg = R.drawable.shape_live_label_class;
        } else if ("meeting".equals(ltype)) {
            labelname = context.getString(R.string.live_type_meeting);
            textcolor = R.color.live_label_meeting;
            bg = R.drawable.shape_live_label_meeting;
        } else if ("open".equals(ltype)) {
            labelname = context.getString(R.string.live_type_open);
            textcolor = R.color.live_label_public_class;
            bg = R.drawable.shape_live_label_public_class;
        } else if ("inspection".equals(ltype)) {
            labelname = context.getString(R.string.live_type_check);
            textcolor = R.color.live_label_inspection;
            bg = R.drawable.shape_live_label_inspection;
        }
        tvname.setText(data.getName());
        tvlabelname.setText(labelname);
        // Another type has no label, so no colour either.
        if (textcolor != 0) {
            tvlabelname.setTextColor(context.getResources().getColor(textcolor));
        }
        tvlabelname.setBackgroundResource(bg);

        holder.findTextView(R.id.tv_lecturer).setText(data.getLecture());

        // Inspection items replace the lecturer caption and the start-time caption; the others
        // set them back, as a recycled row may hold an inspection's.
        if ("inspection".equals(data.getType())) {
            holder.findTextView(R.id.tv_title_lecturer).setText(R.string.lecture_with_live_inspection);
            holder.findTextView(R.id.tv_label_live_time).setText(R.string.start_time_inspection);
        } else {
            holder.findTextView(R.id.tv_title_lecturer).setText(R.string.live_lecturer);
            holder.findTextView(R.id.tv_label_live_time).setText(R.string.start_time);
        }

        // Subclasses add their fields last, so they can override anything set above.
        bindExtra(holder, data, position);
    }

    @Override
    public void onClick(View v) {
        // Reads the session put on the tag in bindLiveItem; the detail screen is launched with
        // false as its last argument, where the replay adapter passes true.
        LiveEn live = (LiveEn) v.getTag();
        String liveType = live.getType();
        String titleType = "";
        if ("live".equals(liveType)) {
            // The inspection type and unrecognised types get an empty title.
            titleType = context.getString(R.string.live_title_open);
        } else if ("meeting".equals(liveType)) {
            titleType = context.getString(R.string.live_title_meeting);
        } else if ("open".equals(liveType)) {
            titleType = context.getString(R.string.live_title_open);
        }
        LiveDetailActivity.launcher(v.getContext(), titleType, live.getId(), false);
    }

    /**
     * 是否按日期显示title
     */
    protected boolean isTitleShown() {
        // Headers are on by default; returning false skips all dateByPosition work.
        return true;
    }
}
