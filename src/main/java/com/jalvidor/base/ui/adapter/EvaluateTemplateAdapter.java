/*
 * Binds each evaluation template to a platform single-choice row, showing its name and a check
 * mark taken from its isChecked flag.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.widget.CheckedTextView;

import com.jalvidor.base.common.entity.EvaluateTemplateList;

import java.util.List;
import android.R;

/**
 * The evaluation templates to choose from: one row each, with its name, checked when chosen.
 */
public class EvaluateTemplateAdapter extends BaseListAdapter<EvaluateTemplateList.EvaluateTemplate> {
    public EvaluateTemplateAdapter(Context context, List<EvaluateTemplateList.EvaluateTemplate> templates) {
        super(templates);
    }

    @Override
    protected int getItemLayout() {
        // R is android.R here, so this layout and text1 below are the platform's own.
        return R.layout.simple_list_item_single_choice;
    }

    @Override
    protected void bindItem(BaseViewHolder holder, EvaluateTemplateList.EvaluateTemplate data, int position) {
        CheckedTextView name = (CheckedTextView) holder.findView(R.id.text1);
        name.setText(data.name);
        // The mark follows the data only, so the caller flips isChecked and then redraws the list.
        name.setChecked(data.isChecked);
    }
}
