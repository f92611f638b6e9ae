/*
 * Lists the user's gold-mall exchanges, one line of text each. onCreate registers historyListener
 * and asks the account manager for up to twenty entries. The answer arrives in
 * respGetExchangedHistory, which formats each entry and appends it to a plain ArrayAdapter. The
 * listener is removed in onDestroy.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jalvidor.base.R;
import com.jalvidor.base.manager.AccountManager;
import com.jalvidor.base.manager.AccountObserver;
import com.jalvidor.base.ui.entity.ExchangeHistoryEn;

import java.util.List;

/**
 * The user's exchanges in the gold mall, newest first (mall/listExchangedHistory, the first page).
 */
public class MallExchangeHistoryActivity extends TitlebarActivity {
    /**
     * The single request asks for at most this many entries; no further page is asked for.
     */
    private static final int PAGE_COUNT = 20;
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_exchange_history);
        setTitle(R.string.mall_exchange_history_title);
        // Starts empty; rows are only added, in the order the answer lists them.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.lv_exchange_history)).setAdapter(adapter);
        managerRegistry.addObserver(historyListener);
        ((AccountManager) managerRegistry.getManager(1)).fetchExchangedHistory(0, PAGE_COUNT);
    }

    @Override
    protected void onDestroy() {
        managerRegistry.removeObserver(historyListener);
        super.onDestroy();
    }

    private final AccountObserver historyListener = new AccountObserver() {
        @Override
        public void respGetExchangedHistory(boolean success, List<ExchangeHistoryEn> list) {
            // A failed request shows nothing and no message, and the list just stays empty.
            if (success) {
                for (ExchangeHistoryEn e : list) {
                    // Each line is the format string filled with the time, product name, number
                    // exchanged and gold, in that order.
                    adapter.add(getString(R.string.exchange_history_item, e.time, e.product_name, e.exchange_num, e.gold));
                }
            }
        }
    };

    public static void launch(Context context) {
        Intent intent = new Intent(context, MallExchangeHistoryActivity.class);
        context.startActivity(intent);
    }
}
