/*
 * Keeps its own list of exam attempts, filled page by page through setData. Each attempt is shown
 * in a platform two-line row, with the formatted score above the submit time. A row's id is the
 * attempt's record_id, and its view tag is the attempt itself.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.entity.ExamRecordItem;
import com.jalvidor.base.ui.entity.ExamRecordsEn;

import java.util.ArrayList;
import java.util.List;

/** The attempts at an exam, one row each (score and time); each row view's tag is its ExamRecordItem. */
public class ExamRecordAdapter extends BaseAdapter {
    private final Context context;
    private final List<ExamRecordItem> records = new ArrayList<>();

    public ExamRecordAdapter(Context context) {
        this.context = context;
    }

    /** A first page replaces the rows, a later one adds to them. */
    public void setData(boolean firstPage, ExamRecordsEn en) {
        // Nothing here redraws the list, so the caller calls notifyDataSetChanged after each page.
        // A first page with a null response or null records still clears the rows and leaves the
        // list empty.
        if (firstPage) {
            records.clear();
        }
        if (en != null && en.records != null) {
            records.addAll(en.records);
        }
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public ExamRecordItem getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from record_id rather than position, so they stay the same when later pages are
        // appended.
        return getItem(position).record_id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        ExamRecordItem item = getItem(position);
        ((TextView) convertView.findViewById(android.R.id.text1))
                .setText(context.getString(R.string.exam_record_score, item.score));
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(item.submit_time);
        // Set on every bind, so a recycled view's tag always matches the attempt it now shows.
        convertView.setTag(item);
        return convertView;
    }
}
