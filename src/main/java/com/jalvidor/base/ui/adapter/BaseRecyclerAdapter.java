/*
 * Gives RecyclerView adapters a shared path. onCreateViewHolder inflates the layout the subclass
 * names for a view type and wraps it in a RecyclerViewHolder. onBindViewHolder then passes that
 * holder, with the item at its position, to bindViewHolder.
 */
package com.jalvidor.base.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A RecyclerView adapter over a list: a subclass names the row layout and fills a row from its item.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerAdapter.RecyclerViewHolder> {
    protected final List<T> data;

    public BaseRecyclerAdapter(List<T> data) {
        this.data = data;
    }

    /**
     * viewType is whatever getItemViewType returns; without an override, RecyclerView passes 0 for
     * every row.
     */
    public abstract int getItemLayoutId(int viewType);

    public abstract void bindViewHolder(RecyclerViewHolder holder, T item, int position);

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(getItemLayoutId(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
        bindViewHolder(holder, data.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never called for it.
        return data == null ? 0 : data.size();
    }

    /** A row, with its views looked up once. */
    public static class RecyclerViewHolder extends RecyclerView.ViewHolder {
        private final BaseViewHolder views;

        public RecyclerViewHolder(View itemView) {
            super(itemView);
            views = new BaseViewHolder(itemView);
        }

        public View findView(int id) {
            return views.findView(id);
        }

        /**
         * Casts the found view, so the id must name a TextView or one of its subclasses.
         */
        public void setText(int id, String text) {
            ((TextView) findView(id)).setText(text);
        }
    }
}
