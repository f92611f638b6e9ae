/*
 * Gives ListView adapters a shared row path. getView inflates the subclass's getItemLayout() only
 * when the list offers no view to reuse, and keeps a BaseViewHolder in that view's tag. It then
 * hands the holder, the item and its position to bindItem.
 */
package com.jalvidor.base.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A ListView adapter over a list of items: each row is inflated from getItemLayout() and filled by
 * bindItem through a BaseViewHolder.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected List<T> items;

    public BaseListAdapter(List<T> items) {
        this.items = items;
    }

    protected abstract int getItemLayout();

    protected abstract void bindItem(BaseViewHolder holder, T data, int position);

    @Override
    public int getCount() {
        // A null list shows no rows rather than failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseViewHolder holder;
        // A reused view comes back with its holder in the tag but still showing its previous row,
        // so bindItem has to set every view it touches.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(getItemLayout(), parent, false);
            holder = new BaseViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (BaseViewHolder) convertView.getTag();
        }
        bindItem(holder, getItem(position), position);
        return convertView;
    }
}
