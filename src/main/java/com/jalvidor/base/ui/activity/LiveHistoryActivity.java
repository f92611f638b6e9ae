/*
 * Shows the paged live replay history in a pull-to-refresh list. Each request asks the access
 * manager for page pageIndex with 20 items, and the registered callback appends the results to the
 * list that the adapter was built with. A refresh or retry resets pageIndex to 1, so the next
 * response clears the list first. A load-more request reuses the current pageIndex, which the
 * callback advances after each accepted page.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ApiResponse;
import com.jalvidor.base.manager.AccessCallback;
import com.jalvidor.base.manager.AccessManager;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.LiveReplayAdapter;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.LiveEn;

import java.util.ArrayList;
import java.util.List;

public class LiveHistoryActivity extends TitlebarActivity implements XListView.IXListViewListener, EmptyEmbeddedContainer.RetryListener {

    private XListView historyList;
    private LiveReplayAdapter adapter = null;
    private List<LiveEn> items = new ArrayList<>();
    /**
     * One-based page to request next; advanced by the callback, reset to 1 by refresh and retry.
     */
    private int pageIndex = 1;

    private EmptyEmbeddedContainer emptyContainer;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, LiveHistoryActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_history);
        setTitle(R.string.live_history);
        initView();
        initData();
    }

    private void initView() {
        emptyContainer = findViewById(R.id.empty_container);
        historyList = findViewById(R.id.lv_live_history);
    }

    private void initData() {
        emptyContainer.setEmptyInterface(this);
        historyList.setXListViewListener(this);
        adapter = new LiveReplayAdapter(context, items);
        historyList.setAdapter(adapter);
        historyList.setPullLoadEnable(true);
        historyList.setPullRefreshEnable(true);
        // Load-more stays off until the first response reports a full page.
        historyList.setNoMoreData(true);

        ManagerRegistry.addObserver(responseListener);
        loadData();
    }

    private void loadData() {
        // Each load, including load-more, shows the loading style that keeps the list visible.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING_WITH_VIEW);
        ((AccessManager) ManagerRegistry.getManager(3)).getLiveHistory(pageIndex, 20);
    }

    @Override
    public void doRetry() {
        pageIndex = 1;
        loadData();
    }

    private AccessCallback responseListener = new AccessCallback() {
        @Override
        public void respGetLiveHistory(boolean successful, ApiResponse<List<LiveEn>> response) {
            // A failed request offers retry, which starts again from page 1.
            if (!successful) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                return;
            }
            boolean refresh = false;
            // Page 1 means a fresh start, so old items are dropped and the adapter is told to
            // rebuild its date titles from scratch.
            if (pageIndex == 1) {
                refresh = true;
                items.clear();
            }

            if (response.data != null) {
                items.addAll(response.data);
                // 如果没数据，显示空图
                if (response.data.size() == 0 && pageIndex == 1) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                } else {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                    pageIndex++;
                }
                adapter.resetDateTitles(refresh);
                // A full page of 20 leaves load-more on; a page of 7 marks the end of the data.
                historyList.setNoMoreData(response.data.size() < 20);
            } else {
                // 某一页没数据
                if (pageIndex == 1) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
            }
        }
    };

    @Override
    public void onStartPullDown() {

    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh starts again from page 1.
        pageIndex = 1;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // Requests the page after the last accepted one.
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ManagerRegistry.removeObserver(responseListener);
    }
}
