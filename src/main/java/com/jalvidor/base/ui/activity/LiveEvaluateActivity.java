/*
 * Lets the user pick one evaluation template from a list loaded through the access manager and
 * passes the chosen template's id to LiveInfoActivity. The response callback fills the shared
 * templates list, attaches the adapter and switches the empty container between normal, no-data
 * and retry states, where retry calls loadData again. Item clicks keep exactly one template
 * checked.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.EvaluateTemplateList;
import com.jalvidor.base.manager.AccessCallback;
import com.jalvidor.base.manager.AccessManager;
import com.jalvidor.base.ui.adapter.EvaluateTemplateAdapter;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择评价模板
 */
public class LiveEvaluateActivity extends TitlebarActivity {

    private TextView nextStepText;
    private ListView listView;
    private EvaluateTemplateAdapter adapter;
    /**
     * List handed to the adapter at construction and refilled in place on each successful load.
     */
    private List<EvaluateTemplateList.EvaluateTemplate> templates = new ArrayList<>();
    private EmptyEmbeddedContainer emptyContainer;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, LiveEvaluateActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_evaluate);
        initView();
        initData();
    }

    private void initView() {
        setTitle(R.string.choose_evaluate_template);
        listView = findViewById(R.id.lv_evaluate);
        nextStepText = findViewById(R.id.tv_next_step);
        emptyContainer = findViewById(R.id.empty_container);
        emptyContainer.setNoDataDefault(getString(R.string.no_live_template));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i < templates.size(); i++) {
                    // Checks only the clicked row and unchecks every other, so at most one
                    // template is selected.
                    templates.get(i).isChecked = position == i;
                }
                adapter.notifyDataSetChanged();
            }
        });
        nextStepText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a checked template the next step only shows a toast, so
                // getCheckedTemplateId's -1 is not passed on from here.
                if (hasCheckedTemplate()) {
                    LiveInfoActivity.launch(LiveEvaluateActivity.this, null, getCheckedTemplateId());
                } else {
                    ToastUtil.showToast(LiveEvaluateActivity.this, R.string.toast_choose_template);
                }
            }
        });
    }

    private void initData() {
        // The observer is registered before the first request so the response is not missed.
        ManagerRegistry.addObserver(responseListener);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.RetryListener() {
            @Override
            public void doRetry() {
                loadData();
            }
        });
        adapter = new EvaluateTemplateAdapter(this, templates);
        loadData();
    }

    private void loadData() {
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        ((AccessManager) ManagerRegistry.getManager(3)).getEvaluationTemplateList();
    }

    private boolean hasCheckedTemplate() {
        // Scans the adapter's items; returns true at the first checked one.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).isChecked) {
                return true;
            }
        }
        return false;
    }

    private int getCheckedTemplateId() {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).isChecked) {
                return adapter.getItem(i).id;
            }
        }
        // No checked item gives -1.
        return -1;
    }

    private AccessCallback responseListener = new AccessCallback() {

        @Override
        public void respEvaluationTemplateList(boolean success, EvaluateTemplateList templateList) {
            if (success) {
                // A non-empty list replaces the templates and re-attaches the adapter; an empty
                // list shows the no-data message set in initView.
                if (templateList.list.size() > 0) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                    templates.clear();
                    templates.addAll(templateList.list);
                    listView.setAdapter(adapter);
                } else {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
            } else {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The observer is removed so this page stops receiving template responses.
        ManagerRegistry.removeObserver(responseListener);

    }

}
