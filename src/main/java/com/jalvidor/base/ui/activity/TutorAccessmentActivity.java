/*
 * Shows one staff member's assessment task as a list of questions. A tutor can score and submit
 * it; other viewers see the result or buttons to choose or look up a tutor. onCreate reads the ids
 * from the intent, adds a header and footer to the list and wires the three action views to one
 * click listener. onResume registers accessCallback with managerRegistry and requests data by
 * pushId or by plan, task and staff ids; onPause unregisters it, so responses only reach the views
 * while the screen is resumed. respGetPlanTaskAccess flattens the questions into questionList,
 * builds the AccessAdapter and picks which bottom views show. Submit checks that every question is
 * answered, confirms in a dialog, sends taskDetail and closes on a successful save.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ApiResponse;
import com.jalvidor.base.common.util.ConfirmDialog;
import com.jalvidor.base.common.util.ImageUrlUtil;
import com.jalvidor.base.manager.AccessCallback;
import com.jalvidor.base.manager.AccessManager;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.thirdpart.list.XListViewHeader;
import com.jalvidor.base.ui.adapter.AccessAdapter;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.StaffAccessDetail;
import com.jalvidor.base.ui.teacher.QuestionItem;
import com.jalvidor.base.ui.teacher.SeriesItem;
import com.jalvidor.base.ui.teacher.TaskDetail;
import com.jalvidor.base.view.XExpandableListView;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class TutorAccessmentActivity extends TitlebarActivity implements XListView.IXListViewListener, XExpandableListView.ExpandListener {

    /**
     * Question list; the load callback also finds the name, task name and avatar views through it,
     * after onCreate has added the inflated header and footer.
     */
    private XListView listView;
    private TextView editView;
    private TextView chooseTutorView;
    private TextView lookAccessmentView;
    private EmptyEmbeddedContainer emptyContainer;
    private AccessAdapter adapter;
    private TextView submitView;
    private TextView scoreView;
    private LinearLayout bottomLayout;
    /**
     * Last task delivered to respGetPlanTaskAccess, assigned even when the request failed. Submit
     * writes the plan, task and staff ids into it and sends this same object.
     */
    private TaskDetail taskDetail;
    private String staffUserName;
    /**
     * These three are combined into the adapter's edit flag when it is created: it is true only
     * when canAssess is true and both isReadOnly and isPreview are false.
     */
    private boolean canAssess;
    private boolean isReadOnly;
    private boolean isPreview;

    /**
     * Request ids, empty until onCreate copies the intent extras or respAccessStaffDetail replaces
     * them. onResume skips a request whose id is null or empty.
     */
    private String staffUserId = "";
    private String planId = "";
    private String taskId = "";
    private String pushId = "";
    /**
     * Set from the launch extra or by respAccessStaffDetail. It chooses between the tutor scoring
     * flow and the choose/look flow.
     */
    private boolean hasTeacher = false; //是否有导师

    /**
     * Flat list of all questions, shared with the adapter. It is cleared and refilled on each
     * successful load and read by submit and getAnsweredScores.
     */
    private List<QuestionItem> questionList = new ArrayList<QuestionItem>();

    private AccessCallback accessCallback = new AccessCallback() {

        // Rebuilds the bottom bar from a loaded task. It hides all four actions first and then
        // shows only those the task state calls for, so a repeat load on each onResume leaves no
        // stale button.
        @Override
        public void respGetPlanTaskAccess(boolean success, ApiResponse<TaskDetail> resp) {
            taskDetail = resp.data;
            if (success) {
                questionList.clear();
                chooseTutorView.setVisibility(View.GONE);
                lookAccessmentView.setVisibility(View.GONE);
                submitView.setVisibility(View.GONE);
                scoreView.setVisibility(View.GONE);
                // Drops the list's XListViewHeader, if there is one, before the adapter is
                // attached.
                XListViewHeader headerView = listView.getHeaderView();
                if (headerView != null) {
                    listView.removeHeaderView(headerView);
                }
                if (taskDetail != null) {
                    bottomLayout.setVisibility(View.VISIBLE);
                    if (taskDetail.assessorsType.equals("unread")) {
                        Log.e("TutorAccessmentActivity", "respPostTeachingTaskDetail teachTaskDetailEn != null");
                    }
                    // Only a task with at least one series or question gets an adapter. Otherwise
                    // the empty container switches to NODATA and the list stays as it was.
                    if ((taskDetail.series != null && taskDetail.series.size() > 0) || (taskDetail.questions != null && taskDetail.questions.size() > 0)) {  //题目考核
                        // With series, the questions of all series are joined in order; for
                        // example, series of 3 and 2 questions give a list of 5.
                        if (taskDetail.hasSeries) {  // 有分组
                            for (SeriesItem seriesItem : taskDetail.series) {
                                questionList.addAll(seriesItem.questions);
                            }
                        } else {
                            questionList.addAll(taskDetail.questions); //题目
                        }
                        String name = "";
                        // The adapter title is the first series name, falling back to tempName
                        // when that name is empty or there are no series.
                        if (taskDetail.series != null && taskDetail.series.size() > 0) {
                            name = taskDetail.series.get(0).name;
                        }

                        adapter = new AccessAdapter(context, questionList, TextUtils.isEmpty(name) ? taskDetail.tempName : name, canAssess && !isReadOnly && !isPreview, taskDetail.hasAssess);

                        // A tutor on a task with no assessState starts out editable; the
                        // hasTeacher branch below then sets the final flags.
                        if (hasTeacher && TextUtils.isEmpty(taskDetail.assessState)) {
                            adapter.setCanAssess(hasTeacher);
                            adapter.setEditable(true);
                        }

                        if (hasTeacher) {  //有导师
                            chooseTutorView.setVisibility(View.GONE);
                            lookAccessmentView.setVisibility(View.GONE);
                            String totalScore = taskDetail.totalScore;
                            if (taskDetail.hasAssess && !TextUtils.isEmpty(totalScore)) {  //已经评估
                                // An assessed task without a total is left to the branch below.
                                double roughScore = Double.parseDouble(totalScore);
                                // The cast drops the fraction. The score is printed with decimals
                                // only when it has one: "87.5" prints 87.5, while "90.0" prints
                                // 90.
                                int score = (int) roughScore;
                                // Pass when the total is at least passScore; pass text gets the
                                // color_4ec654 background and fail text the color_ed6f2d one.
                                if (Double.parseDouble(totalScore) >= taskDetail.passScore) {
                                    if (roughScore - score != 0 && roughScore != 0) {
                                        scoreView.setText(getString(R.string.audit_score) + totalScore + getString(R.string.assess_success_tips));
                                    } else {
                                        scoreView.setText(getString(R.string.audit_score) + score + getString(R.string.assess_success_tips));
                                    }
                                    scoreView.setBackgroundColor(context.getResources().getColor(R.color.color_4ec654));
                                } else {
                                    if (roughScore - score != 0 && roughScore != 0) {
                                        scoreView.setText(getString(R.string.audit_score) + totalScore + getString(R.string.assess_fail_tips));
                                    } else {
                                        scoreView.setText(getString(R.string.audit_score) + score + getString(R.string.assess_fail_tips));
                                    }
                                    scoreView.setBackgroundColor(context.getResources().getColor(R.color.color_ed6f2d));
                                }
                            }
                            // Any saved total locks the adapter and shows the score bar in place
                            // of submit.
                            if (!TextUtils.isEmpty(totalScore)) {  //已经提交
                                adapter.setCanAssess(false);
                                adapter.setEditable(false);
                                submitView.setVisibility(View.GONE);
                                scoreView.setVisibility(View.VISIBLE);
                            } else {   //没有提交
                                if (taskDetail.hasAssess) { //已考评
                                    adapter.setCanAssess(false);
                                    adapter.setEditable(false);
                                    submitView.setVisibility(View.GONE);
                                    scoreView.setVisibility(View.VISIBLE);
                                } else {  //未考评
                                    // Every answer is reset to -1, so getAnsweredScores counts
                                    // each question as unanswered until the tutor picks a score.
                                    for (QuestionItem question : questionList) {
                                        question.answer = -1;
                                    }
                                    adapter.setCanAssess(hasTeacher);
                                    adapter.setEditable(true);
                                    submitView.setVisibility(View.VISIBLE);
                                    scoreView.setVisibility(View.GONE);
                                }
                            }
                        } else {  //无导师
                            // Without tutor rights this screen never submits. It shows only the
                            // score, a choose-tutor button or a look button.
                            submitView.setVisibility(View.GONE);
                            if (taskDetail.hasChooseTutor || taskDetail.assessorsType.equals("staff_parent")) {  //已选导师或考评人类型为 staff_parent
                                chooseTutorView.setVisibility(View.GONE);
                                String totalScore = taskDetail.totalScore;
                                if (!TextUtils.isEmpty(totalScore)) {  //已经提交
                                    // Same score text rules as the tutor branch: decimals only for
                                    // a fractional total, and the pass check is against passScore.
                                    double roughScore = Double.parseDouble(totalScore);
                                    int score = (int) roughScore;
                                    lookAccessmentView.setVisibility(View.GONE);
                                    scoreView.setVisibility(View.VISIBLE);
                                    if (roughScore >= taskDetail.passScore) {
                                        if (roughScore - score != 0 && roughScore != 0) {
                                            scoreView.setText(getString(R.string.audit_score) + totalScore + getString(R.string.assess_success_tips));
                                        } else {
                                            scoreView.setText(getString(R.string.audit_score) + score + getString(R.string.assess_success_tips));
                                        }
                                        scoreView.setBackgroundColor(context.getResources().getColor(R.color.color_4ec654));
                                    } else {
                                        if (roughScore - score != 0 && roughScore != 0) {
                                            scoreView.setText(getString(R.string.audit_score) + totalScore + getString(R.string.assess_fail_tips));
                                        } else {
                                            scoreView.setText(getString(R.string.audit_score) + score + getString(R.string.assess_fail_tips));
                                        }
                                        scoreView.setBackgroundColor(context.getResources().getColor(R.color.color_ed6f2d));
                                    }
                                } else {  //没有提交
                                    if (taskDetail.assessorsType.equals("staff_parent")) {  //staff_parent 则显示查看按钮
                                        chooseTutorView.setVisibility(View.GONE);
                                        lookAccessmentView.setVisibility(View.VISIBLE);
                                    } else {
                                        if (!taskDetail.hasChooseTutor) { //没有选择导师 显示选择按钮
                                            chooseTutorView.setVisibility(View.VISIBLE);
                                            lookAccessmentView.setVisibility(View.GONE);
                                        } else {  //已经选择导师  显示选择查看按钮
                                            chooseTutorView.setVisibility(View.GONE);
                                            lookAccessmentView.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            } else {  // 未选导师且考评人类型不是 staff_parent
                                if (!taskDetail.hasChooseTutor) { //没有选择导师 显示选择按钮
                                    chooseTutorView.setVisibility(View.VISIBLE);
                                    lookAccessmentView.setVisibility(View.GONE);
                                } else {  //已经选择导师  显示选择查看按钮
                                    chooseTutorView.setVisibility(View.GONE);
                                    lookAccessmentView.setVisibility(View.VISIBLE);
                                }
                            }
                        }

                        // The adapter is attached only after its flags are final for this load.
                        listView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                        // The header views are looked up through listView; a null staffUserName is
                        // shown as empty text.
                        staffUserName = TextUtils.isEmpty(taskDetail.staffUserName) ? "" : taskDetail.staffUserName;
                        TextView userNameView = listView.findViewById(R.id.tv_name);
                        userNameView.setText(staffUserName);
                        TextView taskNameView = listView.findViewById(R.id.tv_task_name);
                        taskNameView.setText(taskDetail.tempName);
                        SimpleDraweeView userIconView = listView.findViewById(R.id.civ_user);
                        // The avatar URL is passed through ImageUrlUtil before it is loaded.
                        userIconView.setImageURI(Uri.parse(ImageUrlUtil.getImageUrl(taskDetail.staffUserImgUrl)));
                    } else {  //无题目
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                    }
                    // Runs for any non-null task, with or without questions, and marks the list as
                    // having no further data.
                    listView.setNoMoreData(true);
                }
            } else {
                // After a failed request the whole bottom bar is hidden.
                chooseTutorView.setVisibility(View.GONE);
                lookAccessmentView.setVisibility(View.GONE);
                submitView.setVisibility(View.GONE);
                scoreView.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
            }
        }

        // Runs the AccessCallback default first. After a successful save it hides the actions,
        // locks the adapter and closes the activity; after a failure the screen stays as it was,
        // so the tutor can submit again.
        @Override
        public void respPostTaskAccessStaffSave(boolean success, ApiResponse<Void> resp) {
            super.respPostTaskAccessStaffSave(success, resp);
            if (success) {
                chooseTutorView.setVisibility(View.GONE);
                scoreView.setVisibility(View.GONE);
                submitView.setVisibility(View.GONE);
                lookAccessmentView.setVisibility(View.GONE);
                adapter.setCanAssess(false);
                adapter.setEditable(false);
                finish();
            }
        }


        // Takes the task, assessed staff and plan ids from the detail and switches to tutor mode.
        // It then loads the task through the same request a direct launch uses.
        @Override
        public void respAccessStaffDetail(boolean success, StaffAccessDetail staffAccessDetail) {
            if (success) {
                hasTeacher = true;
                taskId = staffAccessDetail.getTask_id();
                staffUserId = staffAccessDetail.getBe_assessed_id();
                planId = staffAccessDetail.getPlan_id();

                requestAccessData();
            }
        }
    };
    /**
     * 题目总数，在 getAnsweredScores 中更新
     */
    private int questionCount = 0;
    /**
     * One listener for the choose, look and submit views, dispatched by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_chouse_tutor:
                    // isFastDoubleClick stops a rapid second tap from opening the next screen
                    // twice.
                    if (isFastDoubleClick()) {
                        return;
                    }
                    // On returning here, onResume reloads the task, which refreshes the bottom
                    // buttons.
                    ChousePersonActivity.launch(context, planId, taskId, null, "", 9);
                    break;
                case R.id.tv_look_tutor_accessment:
                    if (isFastDoubleClick()) {
                        return;
                    }
                    // The last argument is whether the loaded taskDetail has assessorsType
                    // "staff_parent".
                    TutorAccessPersonActivity.launch(context, planId, taskId, taskDetail.assessorsType.equals("staff_parent"));
                    break;
                case R.id.tv_submit:
                    // With no questions there is nothing to submit.
                    if (questionList == null || questionList.size() == 0) {
                        return;
                    }
                    // This sum is used only in the confirmation text. Unanswered -1 values would
                    // lower it, but in that case the completeness check below returns before the
                    // dialog is shown.
                    double score = 0.;
                    for (QuestionItem question : questionList) {
                        score += question.answer;
                    }
                    // staffUserId must hold a decimal number, because Long.parseLong throws on
                    // anything else.
                    taskDetail.beAssessedId = Long.parseLong(staffUserId);
                    taskDetail.planId = planId;
                    taskDetail.taskId = taskId;
                    // For example, five questions with three scored give a list of 3. That is less
                    // than questionCount 5, so a toast asks for all scores and nothing is sent.
                    List<Integer> list = getAnsweredScores();
                    if (list.size() < questionCount) {
                        ToastUtil.showToast(context, getString(R.string.assess_all_input));
                        return;
                    }

                    // The data is sent only when the user confirms; the save result comes back
                    // through respPostTaskAccessStaffSave.
                    ConfirmDialog.create(context,
                            getString(R.string.dlg_title),
                            Html.fromHtml(getString(R.string.submit_score_tip, taskDetail.staffUserName, taskDetail.tempName, score)),
                            getString(R.string.sure),
                            new ConfirmDialog.ButtonListener() {
                                @Override
                                public void onClick(ConfirmDialog dialog, View view) {
                                    AccessManager teachingTaskManager = (AccessManager) managerRegistry.getManager(3);
                                    teachingTaskManager.submitStaffAccess(taskDetail);
                                }
                            },
                            getString(R.string.cancel), null, false, false).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The fromPush argument is stored under the "hasTeacher" extra, which onCreate reads into
     * hasTeacher. FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start this screen.
     */
    public static void launch(Context context, boolean fromPush, String taskId, String planId, String staffUserId) {
        Intent intent = new Intent(context, TutorAccessmentActivity.class);
        intent.putExtra("hasTeacher", fromPush);
        intent.putExtra("taskId", taskId);
        intent.putExtra("plan_id", planId);
        intent.putExtra("staffUserId", staffUserId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Only pushId is set here, so onResume requests the push data and skips the plan task request
     * until taskId is filled in.
     */
    public static void launch(Context context, String pushId) {
        Intent intent = new Intent(context, TutorAccessmentActivity.class);
        intent.putExtra("pushId", pushId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutor_accessment);
        setTitle(getString(R.string.tutor_audit));

        // A missing extra leaves its string id null, which TextUtils.isEmpty treats as empty, and
        // leaves hasTeacher false.
        Intent intent = getIntent();
        if (intent != null) {
            pushId = intent.getStringExtra("pushId");
            taskId = intent.getStringExtra("taskId");
            staffUserId = intent.getStringExtra("staffUserId");
            hasTeacher = intent.getBooleanExtra("hasTeacher", false);
            planId = intent.getStringExtra("plan_id");
        }

        emptyContainer = this.findViewById(R.id.empty_container);
        listView = findViewById(R.id.lv_audit);
        editView = findViewById(R.id.tv_edit);
        // The header and footer are added here, before the load callback calls setAdapter.
        View header = getLayoutInflater().inflate(R.layout.layout_tutor_header, null);
        listView.addHeaderView(header);
        View foot = getLayoutInflater().inflate(R.layout.layout_tutor_foot, null);
        listView.addFooterView(foot);
        chooseTutorView = findViewById(R.id.tv_chouse_tutor);
        chooseTutorView.setOnClickListener(clickListener);
        lookAccessmentView = findViewById(R.id.tv_look_tutor_accessment);
        lookAccessmentView.setOnClickListener(clickListener);
        scoreView = findViewById(R.id.tv_score);
        submitView = findViewById(R.id.tv_submit);
        bottomLayout = findViewById(R.id.ll_bottom);
        submitView.setOnClickListener(clickListener);
        // This button state holds until the first load replaces it: tutors see submit, other
        // viewers see the look button.
        if (hasTeacher) {  //有导师
            submitView.setVisibility(View.VISIBLE);
            scoreView.setVisibility(View.GONE);
            chooseTutorView.setVisibility(View.GONE);
            lookAccessmentView.setVisibility(View.GONE);
        } else {
            submitView.setVisibility(View.GONE);
            scoreView.setVisibility(View.GONE);
            chooseTutorView.setVisibility(View.GONE);
            lookAccessmentView.setVisibility(View.VISIBLE);
        }
        initView();
    }

    /**
     * 网络请求
     */
    private void requestAccessData() {
        // The result arrives in accessCallback.respGetPlanTaskAccess, which is registered only
        // between onResume and onPause.
        AccessManager teachingTaskManager = (AccessManager) managerRegistry.getManager(3);
        Log.e("TutorAccessmentActivity", "requestData  mPlanId := " + planId);
        teachingTaskManager.getPlanTaskAccess(planId, taskId, staffUserId);
    }

    private void requestPushData() {
        AccessManager teachingTaskManager = (AccessManager) managerRegistry.getManager(3);
        Log.e("TutorAccessmentActivity", "requestData  mPlanId := " + pushId);

        // The result is delivered to accessCallback, which onResume registers before calling this
        // method.
        teachingTaskManager.getPushTaskAccess(pushId);
    }


    private void initView() {

        // Pull refresh and load more are turned off, so the IXListViewListener methods below do
        // nothing.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        listView.setNoMoreData(true);
        View emptyView = new View(this.context);
        emptyView.setBackgroundColor(getResources().getColor(R.color.b_2_g));

        emptyView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, EnvironmentUtils.dip2px(280.0F)));
    }

    /**
     * Left empty because pulling is disabled in initView.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onStartPullDown() {
    }

    /**
     * The observer is registered before the requests so their responses reach it. Both requests
     * run when pushId and taskId are both set, and each return to this screen reloads the task.
     */
    @Override
    protected void onResume() {
        super.onResume();
        managerRegistry.addObserver(accessCallback);
        if (!TextUtils.isEmpty(pushId)) {
            requestPushData();
        }
        if (!TextUtils.isEmpty(taskId)) {
            requestAccessData();
        }
    }

    /**
     * Collects each answer of 0 or more, cast to int, and records questionCount as the list size.
     * For example, answers 2, -1 and 3 give [2, 3] with questionCount 3.
     */
    private List<Integer> getAnsweredScores() {
        List<Integer> scores = new ArrayList<>();
        for (QuestionItem question : questionList) {
            questionCount = questionList.size();
            if (question.answer >= 0) {
                scores.add((int) question.answer);
            }
        }
        return scores;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Unregisters the callback, so responses that arrive after pausing do not touch the views.
     */
    @Override
    protected void onPause() {
        super.onPause();
        managerRegistry.removeObserver(accessCallback);
    }
}
