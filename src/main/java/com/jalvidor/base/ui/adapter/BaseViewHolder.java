package com.jalvidor.base.ui.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * The views of one list row, looked up once by id and kept.
 */
public class BaseViewHolder {
    private final View itemView;
    private final SparseArray<View> views = new SparseArray<>();

    public BaseViewHolder(View itemView) {
        this.itemView = itemView;
    }

    public View findView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }

    public TextView findTextView(int id) {
        return (TextView) findView(id);
    }
}
