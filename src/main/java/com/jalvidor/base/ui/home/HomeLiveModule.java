/*
 * Shows the coming live sessions by name in the rows and passes a tap to a LiveHomeAdapter's click
 * handler.
 */
package com.jalvidor.base.ui.home;

import android.app.Activity;
import android.view.View;
import com.jalvidor.base.ui.adapter.LiveHomeAdapter;
import com.jalvidor.base.ui.entity.LiveEn;

import java.util.ArrayList;
import java.util.List;

/**
 * The coming live sessions (code "living").
 */
public class HomeLiveModule extends HomeModule {
    public HomeLiveModule(Activity activity, View view) {
        super(activity, view);
    }

    @Override
    public void loadData() {
        access().requestLiveHome(displayCount);
    }

    /** A row opens the live's detail as the live list's rows do. */
    public void setData(boolean success, final ArrayList<LiveEn> lives) {
        List<String> rows = new ArrayList<>();
        if (lives != null) {
            for (LiveEn live : lives) rows.add(live.name);
        }
        final LiveHomeAdapter list = new LiveHomeAdapter(activity, lives);
        // The tapped row is tagged with lives.get(i) before list.onClick(row), so the handler gets
        // the session from the row view.
        fillRows(rows(), success, rows, displayCount, i -> {
            View row = rows().getChildAt(i);
            row.setTag(lives.get(i));
            list.onClick(row);
        });
    }
}
