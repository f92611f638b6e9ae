/*
 * Lays out a learning map as a zigzag of island cells in a RecyclerView. Even positions are drawn
 * on the left and odd ones on the right, each with a name, an island image sized from the given
 * width, a lock or check badge according to status, and an arrow image. In normal mode, tapping a
 * cell opens its route list, or shows a centred tip toast when the route is locked and not passed.
 * In preview mode no click listeners are set and the island panels stay hidden. The route is
 * stored on both side containers under the R.string.tag key for onClick to read.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.StudyRouteEn;
import com.jalvidor.base.ui.activity.LearningMapRouteListNewActivity;
import com.jalvidor.base.view.StrokeTextView;
import com.jalvidor.lib.util.ToastUtil;

import java.util.List;

public class PathRouteAdapter extends BaseRecyclerAdapter<StudyRouteEn> implements View.OnClickListener {

    private Context context;
    /**
     * Width in pixels of one island; the image, arrow and name widths are all derived from it.
     */
    private int itemWidth;
    private int viewType;
    /**
     * When true, cells are drawn without an arrow, without click listeners set here and with both
     * island panels hidden.
     */
    private boolean previewMode;

    public PathRouteAdapter(Context context, List<StudyRouteEn> models, int viewWidth, int type, boolean preview) {
        super(models);
        this.context = context;
        itemWidth = viewWidth;
        viewType = type;
        previewMode = preview;
    }


    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_path_learning;
    }

    @Override
    public void onClick(View v) {
        // Only the left and right containers carry the route tag; the check also excludes routes
        // with id 0.
        StudyRouteEn route = (StudyRouteEn) v.getTag(R.string.tag);
        if ((v.getId() == R.id.ll_right || v.getId() == R.id.ll_left) && route != null && route.getId() != 0) {
            // A route without a status does nothing when tapped.
            if (TextUtils.isEmpty(route.getStatus())) {
                return;
            }
            // Passed routes open even if flagged locked; only locked routes that are not passed
            // show the tip.
            if (!route.getStatus().equals("passed") && route.isIs_lock()) {
                TextView tv = new TextView(context);
                tv.setBackgroundResource(R.drawable.bg_practice_toast);
                tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // The padding is in raw pixels: 40 left and right, 50 top and bottom.
                tv.setPadding(2 * 20, 50, 2 * 20, 50);
                tv.setText(context.getText(R.string.text_learn_tip));
                tv.setTextColor(context.getResources().getColor(R.color.white));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                tv.setGravity(Gravity.CENTER);
                ToastUtil.showViewToast(context, tv, Gravity.CENTER);
            } else {
                // The route list screen takes the id as a string.
                LearningMapRouteListNewActivity.launch(context, route.getId() + "");
            }
        }
    }


    @Override
    public void bindViewHolder(BaseRecyclerAdapter.RecyclerViewHolder holder, StudyRouteEn data, int position) {
        StrokeTextView textView = (StrokeTextView) holder.findView(R.id.tv_route_name);
        LinearLayout linearLayout = (LinearLayout) holder.findView(R.id.llyt_item);
        LinearLayout linearLayout_left = (LinearLayout) holder.findView(R.id.ll_left);
        LinearLayout linearLayout_right = (LinearLayout) holder.findView(R.id.ll_right);
        RelativeLayout relativeLayout_right = (RelativeLayout) holder.findView(R.id.re_right);
        RelativeLayout relativeLayout_left = (RelativeLayout) holder.findView(R.id.re_left);
        StrokeTextView left_tv = (StrokeTextView) holder.findView(R.id.tv_route_name);
        StrokeTextView right_tv = (StrokeTextView) holder.findView(R.id.tv_route_name_right);
        // Names are capped to the island width.
        left_tv.setMaxWidth(itemWidth);

        right_tv.setMaxWidth(itemWidth);
        ImageView image_island_left = (ImageView) holder.findView(R.id.iv_route);
        ImageView image_island_right = (ImageView) holder.findView(R.id.iv_route_right);
        ImageView image_lock_left = (ImageView) holder.findView(R.id.iv_lock);
        ImageView image_lock_right = (ImageView) holder.findView(R.id.iv_lock_right);
        ImageView image_arrow = (ImageView) holder.findView(R.id.iv);
        ViewGroup.LayoutParams layoutParams1 = image_island_left.getLayoutParams();
        ViewGroup.LayoutParams layoutParams2 = image_island_right.getLayoutParams();
        layoutParams1.width = itemWidth;
        // The island keeps a 258:181 aspect ratio. For example, itemWidth 258 gives height 181,
        // and itemWidth 300 gives 300*181/258 = 210 after integer division.
        layoutParams1.height = itemWidth * 181 / 258;
        layoutParams2.width = itemWidth;
        layoutParams2.height = itemWidth * 181 / 258;

        ViewGroup.LayoutParams arrowparams = image_arrow.getLayoutParams();
        // The arrow is sized on the same 258 base: its width is 170/258 and its height 177/258 of
        // itemWidth, so 258 gives 170 by 177.
        arrowparams.width = itemWidth * 170 / 258;
        arrowparams.height = itemWidth * 177 / 258;
        image_arrow.setLayoutParams(arrowparams);


        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Both sides get the same name so that either side can be the one shown.
        holder.setText(R.id.tv_route_name, TextUtils.isEmpty(data.getName()) ? "" : data.getName());
        holder.setText(R.id.tv_route_name_right, TextUtils.isEmpty(data.getName()) ? "" : data.getName());
        // Both containers are tagged, because which side is visible depends on the parity below.
        linearLayout_left.setTag(R.string.tag, data);
        linearLayout_right.setTag(R.string.tag, data);


        if (!previewMode) {
            // The first cell has no predecessor, so its arrow is hidden but still takes space
            // (INVISIBLE).
            if (position == 0) {
                image_arrow.setVisibility(View.INVISIBLE);
            } else {
                image_arrow.setVisibility(View.VISIBLE);
            }

            linearLayout_left.setOnClickListener(this);
            linearLayout_right.setOnClickListener(this);
        } else {
            image_arrow.setVisibility(View.INVISIBLE);
        }
        // 偶数位置显示在左侧，奇数位置显示在右侧
        if (position % 2 == 0) {
            // A cell without a status returns here, before any badge or side visibility is set in
            // this bind.
            if (TextUtils.isEmpty(data.getStatus())) {
                return;
            }
            // Status takes priority over the lock flag: passed shows a check badge on a coloured
            // island, locked shows a lock on a grey island, and otherwise no badge is shown.
            if (data.getStatus().equals("passed")) {
                image_lock_left.setVisibility(View.VISIBLE);
                image_lock_left.setImageResource(R.drawable.ic_path_check);
                image_island_left.setImageResource(R.drawable.ic_map_island);
            } else if (data.isIs_lock()) {
                image_lock_left.setVisibility(View.VISIBLE);
                image_island_left.setImageResource(R.drawable.ic_gray_island);
                image_lock_left.setImageResource(R.drawable.ic_lock);


            } else {
                image_island_left.setImageResource(R.drawable.ic_map_island);
                image_lock_left.setVisibility(View.INVISIBLE);
            }

            // Both name views stay INVISIBLE in either mode; only the left island panel is shown,
            // and the arrow uses its left-pointing image.
            if (!previewMode) {
                relativeLayout_left.setVisibility(View.VISIBLE);
                relativeLayout_right.setVisibility(View.INVISIBLE);
                left_tv.setVisibility(View.INVISIBLE);
                right_tv.setVisibility(View.INVISIBLE);
                image_arrow.setImageResource(R.drawable.ic_arrow_path_left);

            } else {
                // Preview hides both island panels while keeping their space.
                relativeLayout_left.setVisibility(View.INVISIBLE);
                relativeLayout_right.setVisibility(View.INVISIBLE);
                left_tv.setVisibility(View.INVISIBLE);
                right_tv.setVisibility(View.INVISIBLE);
            }

        } else {
            if (TextUtils.isEmpty(data.getStatus())) {
                return;
            }
            // The same badge rules as the left side, applied to the right-side views.
            if (data.getStatus().equals("passed")) {
                image_lock_right.setVisibility(View.VISIBLE);
                image_lock_right.setImageResource(R.drawable.ic_path_check);
                image_island_right.setImageResource(R.drawable.ic_map_island);
            } else if (data.isIs_lock()) {
                image_lock_right.setVisibility(View.VISIBLE);
                image_island_right.setImageResource(R.drawable.ic_gray_island);
                image_lock_right.setImageResource(R.drawable.ic_lock);
            } else {
                image_island_right.setImageResource(R.drawable.ic_map_island);
                image_lock_right.setVisibility(View.INVISIBLE);
            }

            // Only the right panel shows here, and the arrow uses its right-pointing image.
            if (!previewMode) {
                relativeLayout_left.setVisibility(View.INVISIBLE);
                relativeLayout_right.setVisibility(View.VISIBLE);
                left_tv.setVisibility(View.INVISIBLE);
                right_tv.setVisibility(View.INVISIBLE);

                image_arrow.setImageResource(R.drawable.ic_arrow_path_right);
            } else {
                relativeLayout_left.setVisibility(View.INVISIBLE);
                relativeLayout_right.setVisibility(View.INVISIBLE);
                left_tv.setVisibility(View.INVISIBLE);
                right_tv.setVisibility(View.INVISIBLE);
            }
        }

    }

}
