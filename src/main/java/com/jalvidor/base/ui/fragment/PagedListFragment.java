/*
 * Base for the list tabs that show a user's items page by page. It owns the item list and a
 * text-row adapter over it; subclasses turn an item into row text, give the offset for the next
 * page and pass each answer to show. Loading is left to the host activity: the first view creation
 * and every pull-down call its onRefresh, and reaching the list end calls its onLoadMore with the
 * subclass's offset.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.lib.util.EnvironmentUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab of a user's home page: one list of the user's items whose pages the host activity
 * (a MomentListFragment.PagedFragmentListener) loads; pulling down reloads, the end loads more.
 */
abstract class PagedListFragment<T> extends BaseListFragment implements XListView.IXListViewListener {
    /**
     * A page shorter than this marks the end of the list.
     */
    static final int PAGE_SIZE = 20;

    /**
     * Subclasses may change it directly but must then call refreshRows so the adapter sees the
     * change.
     */
    protected final List<T> items = new ArrayList<>();
    protected XListView listView;
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so ids shift when items are inserted.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views are always TextViews, because this adapter creates every row of the
            // list.
            TextView row = (TextView) convertView;
            if (row == null) {
                row = new TextView(parent.getContext());
                int padding = EnvironmentUtils.dip2px(12);
                row.setPadding(padding, padding, padding, padding);
                // Lets clickable spans in the row text take taps.
                row.setMovementMethod(LinkMovementMethod.getInstance());
            }
            row.setText(textOf(items.get(position)));
            return row;
        }
    };

    /** The row of an item. */
    protected abstract CharSequence textOf(T item);

    /** What the host passes on to load the page after the items shown. */
    protected abstract long nextOffset();

    /**
     * Subclasses return false to turn loading more off; the value is read once, in onCreateView.
     */
    protected boolean loadsMore() {
        return true;
    }

    protected String userId() {
        // Set by userArgs; a fragment without arguments would throw here.
        return getArguments().getString("user_id");
    }

    static Bundle userArgs(String userId) {
        Bundle args = new Bundle();
        args.putString("user_id", userId);
        return args;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new XListView(inflater.getContext());
        listView.setPullLoadEnable(loadsMore());
        listView.setXListViewListener(this);
        listView.setAdapter(adapter);
        return listView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every view creation, including a return to the tab, reloads the first page.
        onRefresh();
    }

    private MomentListFragment.PagedFragmentListener host() {
        // The host activity must implement PagedFragmentListener, or the cast throws.
        return (MomentListFragment.PagedFragmentListener) getActivity();
    }

    @Override
    public void onRefresh() {
        host().onRefresh(this);
    }

    @Override
    public void onLoadMore() {
        host().onLoadMore(this, nextOffset());
    }

    @Override
    public void onStartPullDown() {
    }

    /** A page arrived: it replaces the list or follows it; a short page is the last. */
    protected void show(List<T> page, boolean replace) {
        // A refresh drops the old items before the new page is added.
        if (replace) {
            items.clear();
        }
        if (page != null) {
            items.addAll(page);
        }
        adapter.notifyDataSetChanged();
        // listView is null until onCreateView has run.
        if (listView != null) {
            // For example, 20 items keep loading on, while 7 items or null end it; a last page of
            // exactly 20 takes one more load, which comes back short.
            listView.setNoMoreData(page == null || page.size() < PAGE_SIZE);
        }
    }

    protected void refreshRows() {
        adapter.notifyDataSetChanged();
    }
}
