/*
 * Draws the same zigzag learning-map layout as a list of name-only cells. Both island panels are
 * hidden, and only the name on the cell's side is visible: even positions on the left and odd
 * positions on the right. Tapping the visible side opens the route list, or shows a tip toast for
 * a locked route that is not passed. Island sizes still follow the given width, and the route is
 * stored on both containers under the R.string.tag key for onClick.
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

public class PathRouteCellAdapter extends BaseRecyclerAdapter<StudyRouteEn> implements View.OnClickListener {

    private Context context;
    /**
     * Pixel width used to cap the name widths and to size the hidden islands.
     */
    private int itemWidth;
    private int viewType;
    private boolean previewMode;

    public PathRouteCellAdapter(Context context, List<StudyRouteEn> models, int viewWidth, int type, boolean preview) {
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
        StudyRouteEn route = (StudyRouteEn) v.getTag(R.string.tag);
        // Taps count only on the two side containers, and only for a route with a nonzero id and a
        // status.
        if ((v.getId() == R.id.ll_right || v.getId() == R.id.ll_left) && route != null && route.getId() != 0) {
            if (TextUtils.isEmpty(route.getStatus())) {
                return;
            }
            // A passed route opens even when flagged locked; a locked route that is not passed
            // gets a centred custom toast instead.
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
        left_tv.setMaxWidth(itemWidth);

        right_tv.setMaxWidth(itemWidth);
        ImageView image_island_left = (ImageView) holder.findView(R.id.iv_route);
        ImageView image_island_right = (ImageView) holder.findView(R.id.iv_route_right);
        ViewGroup.LayoutParams layoutParams1 = image_island_left.getLayoutParams();
        ViewGroup.LayoutParams layoutParams2 = image_island_right.getLayoutParams();
        layoutParams1.width = itemWidth;
        // The island keeps a 258:181 ratio; for example, itemWidth 516 gives height 516*181/258 =
        // 362.
        layoutParams1.height = itemWidth * 181 / 258;
        layoutParams2.width = itemWidth;
        layoutParams2.height = itemWidth * 181 / 258;

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        holder.setText(R.id.tv_route_name, TextUtils.isEmpty(data.getName()) ? "" : data.getName());
        holder.setText(R.id.tv_route_name_right, TextUtils.isEmpty(data.getName()) ? "" : data.getName());
        // Both sides carry the route because the visible side depends on the parity below.
        linearLayout_left.setTag(R.string.tag, data);
        linearLayout_right.setTag(R.string.tag, data);

        // Both islands are hidden before the parity split, so every cell shows only a name.
        relativeLayout_right.setVisibility(View.INVISIBLE);
        relativeLayout_left.setVisibility(View.INVISIBLE);
        // 偶数位置显示在左侧，奇数位置显示在右侧
        if (position % 2 == 0) {

            left_tv.setVisibility(View.VISIBLE);
            // Only the container on the visible side is given the click listener in this branch.
            linearLayout_left.setOnClickListener(this);
            right_tv.setVisibility(View.INVISIBLE);

        } else {

            right_tv.setVisibility(View.VISIBLE);
            left_tv.setVisibility(View.INVISIBLE);
            linearLayout_right.setOnClickListener(this);
        }


    }


}
