/*
 * Shows a course's evaluations in platform two-line rows. The first line formats the evaluator's
 * name, department, evaluation time and score into one string, and the second holds the written
 * content. setData swaps in a new list and redraws.
 */
package com.jalvidor.base.ui.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.course.entity.CourseEvaluateEn;

import java.util.List;

/** The evaluations of a course: who (department, time, score) and what they wrote. */
public class CourseEvaluateAdapter extends BaseAdapter {
    private final Context context;
    private List<CourseEvaluateEn> data;

    public CourseEvaluateAdapter(Context context, List<CourseEvaluateEn> data) {
        this.context = context;
        this.data = data;
    }

    public void setData(List<CourseEvaluateEn> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list, passed either to the constructor or to setData, shows no rows.
        return data == null ? 0 : data.size();
    }

    @Override
    public CourseEvaluateEn getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so the same evaluation can get a different id after setData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        CourseEvaluateEn en = getItem(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(context.getString(R.string.evaluate_item_head,
                en.getUser_name(), en.getUser_dept_name() == null ? "" : en.getUser_dept_name(),
                en.getEvaluation_time(), en.getUser_score()));
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(en.getContent());
        return convertView;
    }
}
