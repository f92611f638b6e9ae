package com.jalvidor.base.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.manager.AccessManager;
import com.jalvidor.base.manager.AccountManager;
import com.jalvidor.base.ui.activity.TaskDetailActivity;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.core.AppRuntime;

import java.util.List;

/**
 * One module of the home page that the home config places and orders: its view (title
 * module_title, rows module_items), what it loads and how many entries it shows.
 */
public abstract class HomeModule {
    /** Entries shown until the home config gives a count. */
    public static final int DEFAULT_COUNT = 3;

    protected final Activity activity;
    protected final View view;
    protected int displayCount = DEFAULT_COUNT;

    protected HomeModule(Activity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    public View getView() {
        return view;
    }

    /** Asks the server for the module's entries; the answer comes to HomeFragment's listeners. */
    public abstract void loadData();

    public void setDisplayCount(int count) {
        displayCount = count;
    }

    /** Tapping row i of a list filled by {@link #fillRows}. */
    public interface RowClick {
        void onRowClick(int index);
    }

    /** A plan's task screen, with the id as a push gives it (extra "id"). */
    static void openTask(Activity activity, long id) {
        activity.startActivity(new Intent(activity, TaskDetailActivity.class).putExtra("id", String.valueOf(id)));
    }

    static AppRuntime runtime() {
        return BaseApplication.getInstance().getAppRuntime();
    }

    static AccessManager access() {
        return (AccessManager) runtime().getManager(3);
    }

    static AccountManager account() {
        return (AccountManager) runtime().getManager(1);
    }

    /**
     * One TextView row per text (at most max); no texts, or a failed request, gives the row
     * "home_module_empty".
     */
    static void fillRows(LinearLayout container, boolean success, List<String> texts, int max, final RowClick click) {
        container.removeAllViews();
        if (!success || texts == null || texts.isEmpty()) {
            addRow(container, container.getContext().getString(R.string.home_module_empty));
            return;
        }
        for (int i = 0; i < texts.size() && i < max; i++) {
            TextView row = addRow(container, texts.get(i));
            if (click != null) {
                final int index = i;
                row.setOnClickListener(v -> click.onRowClick(index));
            }
        }
    }

    private static TextView addRow(LinearLayout container, String text) {
        TextView row = new TextView(container.getContext());
        row.setText(text);
        row.setPadding(0, 12, 0, 12);
        container.addView(row);
        return row;
    }

    protected LinearLayout rows() {
        return (LinearLayout) view.findViewById(R.id.module_items);
    }
}
