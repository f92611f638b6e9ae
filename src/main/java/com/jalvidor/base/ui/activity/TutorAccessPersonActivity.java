/*
 * Lists the assessors of one task of a plan, as the server reports them. launch packs planId,
 * taskId and isStaffParent into the intent. onCreate binds a ContactAdapter over the assessors
 * list, registers callback with managerRegistry, then asks the AccessManager for the staff detail
 * list of that plan and task. When respGetStaffDetailList reports success, its data is appended to
 * the list and the adapter redraws. onDestroy unregisters the callback.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ApiResponse;
import com.jalvidor.base.manager.AccessCallback;
import com.jalvidor.base.manager.AccessManager;
import com.jalvidor.base.ui.adapter.ContactAdapter;
import com.jalvidor.base.ui.contacts.ContactEn;
import com.jalvidor.base.ui.entity.StaffAssessItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The tutors' assessment of a staff member's task: extras "planId", "taskId" and "isStaffParent".
 * It lists the task's assessors (the tutor the staff member chose) from the server.
 */
public class TutorAccessPersonActivity extends TitlebarActivity {
    /**
     * The adapter is built over this same list, so adding to it and then notifying the adapter is
     * enough to update the ListView.
     */
    private final List<ContactEn> assessors = new ArrayList<>();
    private ContactAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutor_access_person);
        setTitle(getString(R.string.tutor_audit));
        adapter = new ContactAdapter(this, assessors, false);
        ((ListView) findViewById(R.id.lv_person)).setAdapter(adapter);
        // Registered before the request is sent, so the response cannot arrive with no observer to
        // receive it.
        managerRegistry.addObserver(callback);
        ((AccessManager) managerRegistry.getManager(3)).getStaffDetailList(getIntent().getStringExtra("planId"), getIntent().getStringExtra("taskId"));
    }

    /**
     * A field initializer runs when the activity is constructed, so callback already exists when
     * onCreate registers it, even though it is declared further down.
     */
    private final AccessCallback callback = new AccessCallback() {
        @Override
        public void respGetStaffDetailList(boolean success, ApiResponse<List<StaffAssessItem>> response) {
            // On failure the list is left as it was and nothing is shown to the user.
            if (success) {
                assessors.addAll(response.data);
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy so that a late response no longer reaches this screen's
        // adapter.
        managerRegistry.removeObserver(callback);
        super.onDestroy();
    }

    public static void launch(Context context, String planId, String taskId, boolean isStaffParent) {
        Intent intent = new Intent(context, TutorAccessPersonActivity.class);
        intent.putExtra("planId", planId);
        intent.putExtra("taskId", taskId);
        intent.putExtra("isStaffParent", isStaffParent);
        context.startActivity(intent);
    }
}
