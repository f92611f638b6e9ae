/*
 * Binds each InspectionItem to a platform two-line row, with its name on the first line and its
 * score on the second.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;

import com.jalvidor.base.common.entity.InspectionItem;
import com.jalvidor.base.common.entity.InspectionRecord;

import java.util.List;
import android.R;

/** The checked items of an inspection record, each with its score. */
public class InspectionRecordAdapter extends BaseListAdapter<InspectionItem> {
    public InspectionRecordAdapter(Context context, List<InspectionItem> items, InspectionRecord record) {
        super(items);
    }

    @Override
    protected int getItemLayout() {
        // R is android.R here, so the layout and the text1 and text2 ids are the platform's.
        return R.layout.simple_list_item_2;
    }

    @Override
    protected void bindItem(BaseViewHolder holder, InspectionItem data, int position) {
        holder.findTextView(R.id.text1).setText(data.name);
        holder.findTextView(R.id.text2).setText(data.score);
    }
}
