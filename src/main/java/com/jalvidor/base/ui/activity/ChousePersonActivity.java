/*
 * Lets the user search the tenant's people by name, page through them ten at a time and check
 * some, then sends the checked user ids as assessors of the plan task named in the extras.
 * Requests go through the access manager in registry slot 3. Their answers come back to the one
 * callback, which is registered in onCreate and removed in onDestroy. That callback fills or
 * extends the list, and it closes the screen once the save succeeds. The picks live in the
 * ContactSelection singleton, which onCreate empties first.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ApiResponse;
import com.jalvidor.base.common.entity.ReferenceUserList;
import com.jalvidor.base.manager.AccessCallback;
import com.jalvidor.base.manager.AccessManager;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.ContactAdapter;
import com.jalvidor.base.ui.contacts.ContactEn;
import com.jalvidor.base.ui.contacts.ContactSelection;
import com.jalvidor.lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks people for a plan's task (e.g. the tutor of an assessment): extras "planId", "taskId",
 * "selectedIds", "title" and "type". The tenant's people come page by page, searched by name; the
 * ones checked (ContactSelection) become the task's assessors on the server, and the screen closes.
 */
public class ChousePersonActivity extends TitlebarActivity implements XListView.IXListViewListener {
    /**
     * Sent with every page request; the end of the list is found by comparing the loaded count
     * with the server's total, not by spotting a short page.
     */
    private static final int PAGE_SIZE = 10;

    private final List<ContactEn> people = new ArrayList<>();
    private ContactAdapter adapter;
    private XListView listView;
    /**
     * Search text sent with each request; empty until the user submits a search, and kept so
     * load-more pages use the same filter.
     */
    private String name = "";
    /**
     * Page last requested, starting at 1; it is set when a request goes out, and load-more asks
     * for the next one.
     */
    private int index = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chouse_person);
        String title = getIntent().getStringExtra("title");
        setTitle(title == null || title.isEmpty() ? getString(R.string.choose_tutor) : title);
        // Empties the shared selection so confirm only sends people checked since this screen
        // opened.
        ContactSelection.getInstance().clear();
        ((EditText) findViewById(R.id.et_search)).setOnEditorActionListener((v, actionId, event) -> {
            // Submitting a search makes the trimmed text the filter and reloads page 1, whose
            // answer replaces the old rows.
            name = v.getText().toString().trim();
            load(1);
            return true;
        });
        listView = findViewById(R.id.lv_person);
        // Only load-more paging is used here; onRefresh and onStartPullDown do nothing.
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(this);
        adapter = new ContactAdapter(this, people, true);
        listView.setAdapter(adapter);
        setTitlebarShowTextOrDrawable(2, 1);
        setTitlebarText(2, R.string.confirm);
        // Confirm collects the checked people's user ids; with none checked nothing is sent and
        // the screen stays open.
        setTitlebarClickListener(2, view -> {
            List<String> ids = new ArrayList<>();
            for (ContactEn person : ContactSelection.getInstance().getSelected()) {
                ids.add(person.user_id);
            }
            if (!ids.isEmpty()) {
                ((AccessManager) managerRegistry.getManager(3)).putStaffAssessment(getIntent().getStringExtra("planId"),
                        getIntent().getStringExtra("taskId"), ids);
            }
            return true;
        });
        // Registered before the first load so the answer to page 1 reaches the callback.
        managerRegistry.addObserver(callback);
        load(1);
    }

    private void load(int page) {
        index = page;
        ((AccessManager) managerRegistry.getManager(3)).getReferenceList(name, page, PAGE_SIZE);
    }

    private final AccessCallback callback = new AccessCallback() {
        @Override
        public void respGetReferenceList(boolean success, ApiResponse<ReferenceUserList> response) {
            if (!success) {
                // A failed page only stops the loading footer; the rows already shown stay.
                listView.stopLoading();
                return;
            }
            // The page number comes back in the response extras: page 1 replaces the list, and
            // later pages are appended. For example, a total of 23 arrives as pages of 10, 10 and
            // 3; after the third, 23 >= 23 ends load-more.
            if (response.extras.getInt("index") == 1) {
                people.clear();
            }
            people.addAll(response.data.items);
            adapter.notifyDataSetChanged();
            listView.finishLoad(people.size() >= response.data.total);
        }

        @Override
        public void respPutStaffAssessment(boolean success, ApiResponse<Void> response) {
            if (success) {
                finish();
            } else {
                // On failure the screen stays open so the user can confirm again.
                ToastUtil.showToast(context, R.string.commit_fail);
            }
        }
    };

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // Asks for the page after the last one requested, with the current search text.
        load(index + 1);
    }

    @Override
    public void onStartPullDown() {
    }

    @Override
    protected void onDestroy() {
        // Removed so that answers arriving after the screen closes no longer touch its views.
        managerRegistry.removeObserver(callback);
        super.onDestroy();
    }

    /**
     * Starts the picker from any context; a null or empty title falls back to the choose-tutor
     * string.
     */
    public static void launch(Context context, String planId, String taskId, ArrayList<String> selectedIds, String title, int type) {
        Intent intent = new Intent(context, ChousePersonActivity.class);
        intent.putExtra("planId", planId);
        intent.putExtra("taskId", taskId);
        intent.putExtra("selectedIds", selectedIds);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }
}
