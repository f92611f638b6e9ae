/*
 * Shows live sessions ten at a time in an XListView. Pull-down and retry reload page 1, and
 * load-more asks for the next page. Each request goes through the access manager with the screen's
 * "type". The answer reaches responseListener, which is registered in onCreate and removed in
 * onDestroy. The callback owns the shared items list: it clears the list for page 1, appends the
 * rows, and switches the empty container between loading, retry, no data and normal.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ApiResponse;
import com.jalvidor.base.common.util.DateUtil2;
import com.jalvidor.base.manager.AccessCallback;
import com.jalvidor.base.manager.AccessManager;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.BaseViewHolder;
import com.jalvidor.base.ui.adapter.LiveHomeAdapter;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.LiveEn;

import java.util.ArrayList;
import java.util.List;

/**
 * The live sessions, under their dates (LiveHomeAdapter, each row with its start time), a page at a
 * time; extra "type" is live or liveinspection. The title bar's right item opens the replays.
 */
public class LiveActivity extends TitlebarActivity implements XListView.IXListViewListener, EmptyEmbeddedContainer.RetryListener {
    /**
     * Rows asked per request; an answer shorter than this is taken as the last page.
     */
    private static final int PAGE_SIZE = 10;

    /**
     * Handed to the adapter, which reads it directly; only the callback changes it.
     */
    private final List<LiveEn> items = new ArrayList<>();
    private LiveHomeAdapter adapter;
    private XListView liveList;
    private EmptyEmbeddedContainer emptyContainer;
    private String type;
    /** The last page shown (from 1). */
    private int pageIndex;

    private final AccessCallback responseListener = new AccessCallback() {
        @Override
        public void respGetLives(boolean successful, ApiResponse<List<LiveEn>> response) {
            // Ends the pull-down or load-more spinner whether or not the request worked.
            liveList.stopLoading();
            // On failure the rows already shown stay and pageIndex is not advanced; the retry view
            // appears only when nothing is shown yet.
            if (!successful || response.data == null) {
                if (items.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
                return;
            }
            // The page number comes from the answer's extras, not from the request.
            pageIndex = response.extras.getInt("index");
            if (pageIndex == 1) {
                items.clear();
            }
            items.addAll(response.data);
            // Tells the adapter whether the list was just replaced (page 1) or extended, so it can
            // redo its date headers.
            adapter.resetDateTitles(pageIndex == 1);
            emptyContainer.setType(items.isEmpty() ? EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA
                    : EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
            // Example: with PAGE_SIZE 10, an answer of 7 rows turns load-more off, and a full 10
            // keeps it on; an empty next page then turns it off.
            liveList.setNoMoreData(response.data.size() < PAGE_SIZE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);
        setTitle(R.string.text_live);
        setTitlebarText(2, R.string.live_history);
        setTitlebarClickListener(2, v -> {
            LiveHistoryActivity.launch(this);
            return true;
        });
        emptyContainer = findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(this);
        liveList = findViewById(R.id.lv_live);
        adapter = new LiveHomeAdapter(this, items) {
            @Override
            public void bindExtra(BaseViewHolder holder, LiveEn live, int position) {
                // the day stands in the date header above the row
                holder.findTextView(R.id.tv_live_time).setText(DateUtil2.formatTime(live.begin_time, "HH:mm"));
            }
        };
        liveList.setAdapter(adapter);
        liveList.setXListViewListener(this);
        // Registered before the first load, so the answer to load(1) reaches responseListener.
        ManagerRegistry.addObserver(responseListener);
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        // type is already set here, because TitlebarActivity.onCreate calls onResolveIntent during
        // super.onCreate.
        load(1);
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        // getLives receives this value unchanged, null included.
        type = intent.getStringExtra("type");
    }

    private void load(int index) {
        ((AccessManager) ManagerRegistry.getManager(3)).getLives(index, PAGE_SIZE, type);
    }

    @Override
    public void doRetry() {
        load(1);
    }

    @Override
    public void onRefresh() {
        load(1);
    }

    @Override
    public void onLoadMore() {
        // Asks for the page after the last one that arrived; after a failed load-more, this is the
        // same page again.
        load(pageIndex + 1);
    }

    @Override
    public void onStartPullDown() {
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy, so later answers no longer reach this screen's views.
        ManagerRegistry.removeObserver(responseListener);
        super.onDestroy();
    }

    public static void launch(Context context, String type) {
        Intent intent = new Intent(context, LiveActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }
}
