/*
 * Shows a course's evaluations in a pull-to-refresh list that loads pages of 20. `onCreate` reads
 * the course id and an optional just-written evaluation from the Intent, registers
 * `responseListener`, and requests page 1. Results arrive in `respPostEvaluate`, which feeds
 * `showEvaluates`; it either replaces or extends `evaluates` and may put the user's own evaluation
 * at the top. The `page` field is shared by refresh, load more, retry, the failure path and the
 * page-1 checks in `showEvaluates`.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.jalvidor.base.R;
import com.jalvidor.base.manager.AccessCallback;
import com.jalvidor.base.manager.AccessManager;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.course.adapter.CourseEvaluateAdapter;
import com.jalvidor.base.ui.course.entity.CourseEvaluateEn;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程的评论列表页面，课程信息通过 Intent 传入
 */
public class CourseEvaluateActivity extends TitlebarActivity {
    /**
     * Extra keys that `launch` writes and `onCreate` reads back; both sides must use the same
     * strings.
     */
    private static String courseIdKey = "course_id";
    private static String addSelfEvaluateKey = "add_self_evaluate";

    private long courseId;
    /**
     * Evaluation handed over by `launch`. It is consumed by the first `insertSelfEvaluate` call
     * and then set to null, so it is added to the list at most once.
     */
    private CourseEvaluateEn selfEvaluate = null;

    private XListView listView;
    private CourseEvaluateAdapter evaluateAdapter;
    private List<CourseEvaluateEn> evaluates = new ArrayList<CourseEvaluateEn>();
    /**
     * One-based number of the page last requested. Refresh resets it to 1, load more adds one, and
     * a failed later page subtracts one.
     */
    private int page = 1;

    private EmptyEmbeddedContainer emptyContainer = null;

    /**
     * A null context returns without starting anything. The id travels as a String and the
     * evaluation as a Parcelable extra, which may be null.
     */
    public static void launch(Context context, String course_id, CourseEvaluateEn newEvaluate) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, CourseEvaluateActivity.class);
        intent.putExtra(courseIdKey, course_id);
        intent.putExtra(addSelfEvaluateKey, newEvaluate);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_evaluate_main_layout);
        setTitle(getString(R.string.show_comment));

        Bundle bundle = getIntent().getExtras();
        // The class loader must be set before `getParcelable` so the evaluation Parcelable can be
        // rebuilt from the extras.
        bundle.setClassLoader(CourseInfoEn.class.getClassLoader());
        String course_id = bundle.getString(courseIdKey);
        // A missing or empty id becomes 0. Any other value must be a decimal number for
        // `parseLong`, for example "1024" becomes 1024L.
        courseId = TextUtils.isEmpty(course_id) ? 0 : Long.parseLong(course_id);
        //是否需要添加自评
        selfEvaluate = bundle.getParcelable(addSelfEvaluateKey);

        initViews();

        page = 1;
        // Registered before the first request so the response to page 1 reaches
        // `responseListener`. `onDestroy` removes it.
        ManagerRegistry.addObserver(responseListener);
        loadEvaluates(page);

    }

    private void initViews() {
        emptyContainer = findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.RetryListener() {
            @Override
            public void doRetry() {
                loadEvaluates(page);
            }
        });

        listView = findViewById(R.id.lv_course_evaluate_list);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadEvaluates(page);
            }

            @Override
            public void onLoadMore() {
                page++;
                loadEvaluates(page);
            }

            @Override
            public void onStartPullDown() {
            }
        });
        listView.setVisibility(View.GONE);

        evaluateAdapter = new CourseEvaluateAdapter(this, evaluates);
        listView.setAdapter(evaluateAdapter);
        listView.setVisibility(View.VISIBLE);
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING_WITH_VIEW);
    }

    private void loadEvaluates(int curPage) {
        // Every page asks for 20 rows. `showEvaluates` compares the returned size against that
        // same 20.
        AccessManager manager = (AccessManager) ManagerRegistry.getManager(3);
        // 每页 20 条
        manager.getEvaluateList(String.valueOf(courseId), "course", String
                .valueOf(curPage), String.valueOf(20));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On an OK result for request code 0, the list is emptied, the loading style is shown
        // again and loading restarts from page 1.
        if (0 == requestCode && Activity.RESULT_OK == resultCode) {
            //刷新列表
            evaluates.clear();
            evaluateAdapter.setData(evaluates);
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING_WITH_VIEW);
            page = 1;
            loadEvaluates(page);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Applies one page of results. Page 1 replaces the list, later pages append to it, and the
     * footer state follows how many rows came back.
     */
    private void showEvaluates(ArrayList<CourseEvaluateEn> data) {
        // With no rows, the pending self evaluation may still be shown alone. Otherwise page 1
        // hides the list and shows the no-data style; a later page only stops the footer.
        if (data == null || data.isEmpty()) {
            if (insertSelfEvaluate()) {
                evaluateAdapter.setData(evaluates);
                listView.finishLoad(true);
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
            } else {
                listView.finishLoad(true);
                if (page == 1) {
                    listView.setVisibility(View.GONE);
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
            }
            return;
        }

        //更新列表
        if (page == 1) {
            // The list now points at the fresh data, so `insertSelfEvaluate` prepends to that
            // data, not to the old rows.
            this.evaluates = data;
            listView.setVisibility(View.VISIBLE);
            insertSelfEvaluate();
            showContentLayout();
        } else {
            this.evaluates.addAll(data);
        }
        // A full page of 20 calls `finishLoad(false)`; a short page, for example 7 rows, calls
        // `finishLoad(true)`.
        if (data.size() < 20) {
            listView.finishLoad(true);
        } else {
            listView.finishLoad(false);
        }
        evaluateAdapter.setData(evaluates);
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
    }

    /**
     * Returns true only when the self evaluation was actually inserted. If any row is already
     * marked as the user's own, nothing is added, but the field is still cleared. Example: the
     * server returns 3 rows, none marked, so the list becomes 4 rows with the self evaluation at
     * index 0.
     */
    private boolean insertSelfEvaluate() {
        boolean returnVal = false;
        if (null != selfEvaluate) {
            boolean insertSelf = true;
            for (CourseEvaluateEn evaluateEn : evaluates) {
                if (evaluateEn.is_my_evaluation()) {
                    insertSelf = false;
                    break;
                }
            }
            if (insertSelf) {
                evaluates.add(0, selfEvaluate);
            }
            selfEvaluate = null;
            returnVal = insertSelf;
        }
        return returnVal;
    }

    private AccessCallback responseListener = new AccessCallback() {

        @Override
        public void respPostEvaluate(boolean succeed, ArrayList<CourseEvaluateEn> data) {
            if (succeed) {
                showEvaluates(data);
            } else {
                // A failed first page offers a retry, which reloads the current page. A failed
                // later page steps the page back and stops the loading footer, so the next load
                // more asks for that page again.
                if (page == 1) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                } else {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                    page--;
                    listView.finishLoad(false);
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the callback so no later response reaches this destroyed screen.
        ManagerRegistry.removeObserver(responseListener);
    }

}
