/*
 * Lets the user write an evaluation of one course: a star rating per dimension plus free text.
 * `onCreate` reads the course from the Intent, builds the views and calls `loadTemplate`, which
 * registers `responseListener` and requests the template. The template reply sets the
 * minimum-length rule and builds one rating row per dimension. The title bar submit runs
 * `submitEvaluate`, which validates input, fills the shared `submitRequest` and sends it. The
 * submit reply either opens the evaluation list with a locally built copy and finishes, or
 * replaces rejected words in the text. The `committing` flag blocks a second submit while one is
 * pending.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.CourseEvaluateResult;
import com.jalvidor.base.common.entity.EvaluateSubmitEn;
import com.jalvidor.base.common.entity.UserInfo;
import com.jalvidor.base.common.util.ConfirmDialog;
import com.jalvidor.base.common.util.PushDebugInfo;
import com.jalvidor.base.common.util.TitlebarClickListener;
import com.jalvidor.base.manager.AccessCallback;
import com.jalvidor.base.manager.AccessManager;
import com.jalvidor.base.ui.course.entity.CourseEvaluateDimenEn;
import com.jalvidor.base.ui.course.entity.CourseEvaluateEn;
import com.jalvidor.base.ui.course.entity.CourseEvaluateTemplateEn;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 课程评价新增页
 */
public class CourseEvaluateAddActivity extends TitlebarActivity {
    private LayoutInflater inflater;

    /**
     * Filled from the template reply. When true, `submitEvaluate` refuses text shorter than
     * `minNum` characters.
     */
    private boolean mustFill;
    private int minNum;

    private CourseInfoEn courseInfo; // 课程信息
    private TextView teacherView;
    private TextView titleView;
    private EditText contentEdit;
    private LinearLayout dimensionContainer;
    private LinearLayout teacherLayout;

    /**
     * True from the start of validation until the submit reply arrives or a zero-star row aborts
     * the submit; while true, further submit taps only show a toast.
     */
    private boolean committing = false;
    /**
     * Created in `loadTemplate` and reused for every submit. Its `dimensions` list is rebuilt on
     * each attempt.
     */
    private EvaluateSubmitEn submitRequest = null;

    private EmptyEmbeddedContainer emptyContainer = null;

    /**
     * 启动评论添加页面
     */
    public static void launch(Activity context, CourseInfoEn en) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, CourseEvaluateAddActivity.class);
        intent.putExtra("course_info", en);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_course_evaluate_add);

        setTitle(getString(R.string.write_evaluation));

        Bundle bundle = getIntent().getExtras();
        // The class loader must be set before `getParcelable` so the course Parcelable can be
        // rebuilt from the extras.
        bundle.setClassLoader(CourseEvaluateEn.class.getClassLoader());
        courseInfo = bundle.getParcelable("course_info");
        inflater = getLayoutInflater();

        // `initViews` must run before `loadTemplate`, because `loadTemplate` uses
        // `emptyContainer`, which `initViews` assigns.
        initViews();
        loadTemplate();
    }

    private void loadTemplate() {
        submitRequest = new EvaluateSubmitEn();
        // The observer is added here, before the template request, so the reply reaches
        // `respEvaluateTemplate`. `onDestroy` removes it.
        ManagerRegistry.addObserver(responseListener);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.RetryListener() {

            @Override
            public void doRetry() {
            }
        });
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING_WITH_VIEW);
        AccessManager manager = (AccessManager) ManagerRegistry.getManager(3);
        // The course id is sent as a String with the type "course", the same type that
        // `respPostEvaluateAdd` checks for.
        manager.getEvaluateTemplate(String.valueOf(courseInfo.getCourse_id()), "course");
    }

    /**
     * 展示评论维度
     */
    private void showDimensions(CourseEvaluateTemplateEn evaluateTemplate) {
        if (null == evaluateTemplate) {
            return;
        }
        // A null template, or no dimensions, leaves the container empty. Null entries are skipped,
        // so the row count can be below the list size.
        ArrayList<CourseEvaluateDimenEn> dimensions = evaluateTemplate.getDimensions();
        if (null == dimensions || dimensions.size() <= 0) {
            return;
        }
        for (int i = 0; i < dimensions.size(); i++) {
            CourseEvaluateDimenEn dimen = dimensions.get(i);
            if (null != dimen) {
                //add dimen
                LinearLayout item = createDimensionView(dimen);
                dimensionContainer.addView(item);
            }
        }
    }

    /**
     * Builds one rating row. The RatingBar's tag holds the dimension id, which `submitEvaluate`
     * reads back to label the score it sends.
     */
    private LinearLayout createDimensionView(CourseEvaluateDimenEn dimen) {
        LinearLayout item = (LinearLayout) inflater.inflate(R.layout.lp_course_evaluate_add_act_layout_item, null);
        TextView evalLabel = item.findViewById(R.id.overall_evaluate_label);
        RatingBar evalStar = item.findViewById(R.id.overall_evaluate_star);
        String name = dimen.getDimension_name();
        if (null != name) {
            // Full-width colons become ASCII colons, so "讲师：" shows as "讲师:".
            name = name.replace("：", ":");
        }
        evalLabel.setText(name);
        // The dimension's score sets how many stars the bar shows, for example 5 gives a five-star
        // bar.
        evalStar.setNumStars(dimen.getDimension_score());
        HashMap<String, Integer> tagInfo = new HashMap<String, Integer>();
        tagInfo.put("dimension_id", dimen.getDimension_id());
        evalStar.setTag(tagInfo);

        return item;
    }

    /**
     * 提交评论
     */
    private void submitEvaluate() {
        /* 如果正在提交评论，则返回 */
        if (committing) {
            ToastUtil.showLongToast(context, getString(R.string.committing_evaluation));
            return;
        }

        if (mustFill) {
            // The raw, untrimmed text length is checked. Example: with minNum 10, text of 6
            // characters shows the tip dialog and nothing is sent.
            if (contentEdit.getText().toString().length() < minNum) {
                showTipDialog(String.format(getString(R.string.evaluation_no_less_than), minNum));
                return;
            }
        }

        // Set before the rows are read. The zero-star path below resets it, so the user can fix
        // the rating and submit again.
        committing = true;

        /* 提交评论 */
        int dimenCount = dimensionContainer.getChildCount();
        submitRequest.dimensions = new ArrayList<CourseEvaluateDimenEn>();
        for (int i = 0; i < dimenCount; i++) {
            View view = dimensionContainer.getChildAt(i);
            // Only LinearLayout children are read as rating rows; any other child of the container
            // is ignored.
            if (view instanceof LinearLayout) {
                LinearLayout item = (LinearLayout) view;
                RatingBar evalStar = item.findViewById(R.id.overall_evaluate_star);
                HashMap<String, Integer> tagInfo = (HashMap<String, Integer>) evalStar.getTag();
                CourseEvaluateDimenEn dimensionEvaluate = new CourseEvaluateDimenEn();
                dimensionEvaluate.setDimension_id(tagInfo.get("dimension_id"));
                float dimenScore = evalStar.getRating();
                // Any single unrated row aborts the whole submit, even if the other rows have
                // stars.
                if (0 == dimenScore) {
                    showTipDialog(getString(R.string.must_evaluate_star));
                    committing = false;
                    return;
                }
                dimensionEvaluate.setUser_score(dimenScore);
                submitRequest.dimensions.add(dimensionEvaluate);
            }
        }

        submitRequest.biz_id = courseInfo.getCourse_id();
        submitRequest.content = contentEdit.getText().toString();
        submitRequest.type_code = "course";

        sendEvaluate();
    }

    /**
     * 发送评论请求
     */
    private void sendEvaluate() {
        // The progress dialog stays up until a reply calls `dismissProgress`.
        showProgress(getString(R.string.committing_wait));
        AccessManager manager = (AccessManager) ManagerRegistry.getManager(3);
        manager.postEvaluateAdd(submitRequest);
    }

    /**
     * 提示对话框，2 秒后自动关闭
     */
    private void showTipDialog(String message) {
        final ConfirmDialog dialog = ConfirmDialog.create(this, getString(R.string.dlg_title),
                message, getString(R.string.okay), null);
        dialog.show();

        // Dismisses the dialog after 2000 ms on the UI handler, but only if the user has not
        // already closed it.
        ThreadPool.getUIHandler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }, 2000);
    }

    /**
     * 评价成功：提示奖励并跳转到评论列表，最后关闭本页
     */
    private void onEvaluateSuccess(EvaluateSubmitEn submitRequest, CourseEvaluateResult evaluateResult) {
        // When the request or the result is null, no toast or list launch happens, but the page
        // still finishes.
        if (null != submitRequest
                && null != evaluateResult) {
            // With both rewards empty, a plain success toast is shown. Otherwise each empty value
            // shows as 0, for example gold "5" and experience "" give 5 and 0.
            if (TextUtils.isEmpty(evaluateResult.gold)
                    && TextUtils.isEmpty(evaluateResult.experience)) {
                ToastUtil.showToast(this,
                        getString(R.string.evaluation_success));
            } else {
                ToastUtil.showToast(this, getString(R.string.get_reward,
                        (TextUtils.isEmpty(evaluateResult.gold) ? 0 : evaluateResult.gold),
                        (TextUtils.isEmpty(evaluateResult.experience) ? 0 : evaluateResult.experience)));
            }

            //跳转到评论列表页面
            UserInfo userInfo = UserInfo.getInstance(this);
            // This local copy, labelled with the "my evaluation" string and the current time, is
            // passed to the list page, which puts it first unless the server's rows already
            // include the user's own evaluation.
            CourseEvaluateEn newEvaluate = new CourseEvaluateEn();
            newEvaluate.setContent(submitRequest.content);
            newEvaluate.setBiz_id(submitRequest.biz_id);
            newEvaluate.setUser_dept_name(userInfo.getDeptName());
            newEvaluate.setUser_head_url(userInfo.getHeaderUrl());
            newEvaluate.setUser_name(getString(R.string.my_evaluation));
            newEvaluate.setEvaluation_time(PushDebugInfo.now());
            newEvaluate.setUser_score(evaluateResult.score);//添加总评分
            CourseEvaluateActivity.launch(context, "" + courseInfo.getCourse_id(), newEvaluate);
        }

        //关闭评论
        finish();
    }

    /**
     * 评价模板及评论提交的返回结果
     */
    private AccessCallback responseListener = new AccessCallback() {

        @Override
        public void respEvaluateTemplate(boolean succeed, CourseEvaluateTemplateEn data) {
            dismissProgress();
            if (succeed) {
                // `data` is read without a null check, so a successful reply must carry a
                // template.
                mustFill = data.mustFill;
                minNum = data.min_num;
                showDimensions(data);
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
            } else {
                emptyContainer
                        .setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
            }
        }

        @Override
        public void respPostEvaluateAdd(boolean succeed, CourseEvaluateResult data, String[] sensitive, long businessId, String bisType) {
            dismissProgress();
            // Replies for another business id, or for a type other than "course", are ignored
            // before any other handling.
            if (null != submitRequest && (businessId != submitRequest.biz_id
                    || !"course".equals(bisType))) {
                return;
            }
            if (succeed) {
                /* 评论成功的处理 */
                committing = false;
                onEvaluateSuccess(submitRequest, data);
            } else {
                if (null == sensitive || 0 == sensitive.length) {
                    ToastUtil.showToast(CourseEvaluateAddActivity.this, R.string.commit_fail);
                } else {
                    //将敏感字替换成*
                    String src = contentEdit.getText().toString();
                    // Each returned word, taken literally, becomes "***" in the edit box, so the
                    // user can edit and submit again.
                    for (String sen : sensitive) {
                        src = src.replace(sen, "***");
                    }
                    contentEdit.setText(src);
                }
                // Cleared on both failure paths, so the user can submit again after the toast or
                // after editing the masked text.
                committing = false;
            }
        }

    };

    /**
     * 初始化界面
     */
    private void initViews() {
        // 标题栏
        setTitlebarShowTextOrDrawable(2, 1);
        // The title bar text button becomes "submit", and its click handler runs `submitEvaluate`
        // and returns true.
        setTitlebarText(2, getString(R.string.submit));
        setTitlebarClickListener(2, new TitlebarClickListener() {
            @Override
            public boolean onFeedbackClick(View v) {
                submitEvaluate();
                return true;
            }
        });
        emptyContainer = findViewById(R.id.empty_container);
        // 星星维度容器
        dimensionContainer = findViewById(R.id.tl_rating_dimens);
        // 讲师姓名
        teacherView = findViewById(R.id.tv_course_teacher);
        // The lecturer name is filled in, but its row is hidden on the next lines.
        teacherView.setText(courseInfo.getLecturer_name());
        teacherLayout = findViewById(R.id.layout_teacher);
        teacherLayout.setVisibility(View.GONE);
        // 课程标题
        titleView = findViewById(R.id.tv_course_title);
        titleView.setText(courseInfo.getCourse_name());
        // 评论内容
        contentEdit = findViewById(R.id.et_evaluate);
        contentEdit.setHint(R.string.evaluate_tip);
        // Keeps the text at 255 characters or fewer after each edit.
        contentEdit.addTextChangedListener(new TextLimitWatcher());
    }

    private class TextLimitWatcher implements TextWatcher {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Trimming only matters once the limit is crossed. Example: 300 characters of trimmed
            // text are cut to the first 255 and the cursor moves to the end.
            String subContent = s.toString().trim();
            if (subContent.length() > 255) {
                // `setText` runs this watcher again, but the new text has 255 characters, so the
                // check fails and no further change happens.
                contentEdit.setText(subContent.subSequence(0, 255));
                contentEdit.setSelection(contentEdit.getText().length());
                ToastUtil.showToast(context, R.string.toast_evaluate_limit);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the observer added in `loadTemplate` so no later reply reaches this destroyed
        // screen.
        ManagerRegistry.removeObserver(responseListener);
    }

}
