/*
 * Shows a confirmation form for one activity, identified by the id and sign passed to launch, and
 * submits a remark for it. onCreate looks up the views, reads the intent extras and asks the
 * manager for the activity list and the user's info. It then registers one observer whose
 * callbacks fill in the activity period, the description and the bound phone and email. Confirm
 * checks the input and sends the remark with the sign, and a successful commit closes the screen.
 * Back and the titlebar feedback click both go through a give-up dialog.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.InfoCollectRequest;
import com.jalvidor.base.common.entity.UserInfo;
import com.jalvidor.base.common.util.ConfirmDialog;
import com.jalvidor.base.common.util.TitlebarClickListener;
import com.jalvidor.base.manager.AccountManager;
import com.jalvidor.base.manager.AccountObserver;
import com.jalvidor.base.ui.entity.ActivityInfo;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.lib.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InfoConfirmActivity extends TitlebarActivity {

    private AccountManager infoCollectManager;
    private AccountObserver infoCollectListener;

    private TextView activityTimeView, activityInfoView, boundPhoneView, boundEmailView, wordRemainView;
    private EditText remarkEdit;
    private CheckBox agreeCheck;
    private Button confirmButton;

    private int activityId;
    private String sign;

    /**
     * The extras set here use the same keys that readArguments reads back, and the sign is later
     * passed on unchanged in the commit request.
     */
    public static void launch(Context context, int activityId, String sign) {
        Intent intent = new Intent();
        intent.setClass(context, InfoConfirmActivity.class);
        intent.putExtra("activity_id", activityId);
        intent.putExtra("sign", sign);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_collect);
        setTitle(R.string.info_confirm);

        // initViews must run first, because the observer callbacks set up in loadData and the
        // listeners in bindListeners write to the views it looks up.
        initViews();
        loadData();
        bindListeners();
    }

    private void initViews() {
        activityTimeView = findViewById(R.id.tv_activity_time);
        activityInfoView = findViewById(R.id.tv_activity_info);
        boundPhoneView = findViewById(R.id.tv_bound_phone);
        boundEmailView = findViewById(R.id.tv_bound_email);
        remarkEdit = findViewById(R.id.et_remark);
        wordRemainView = findViewById(R.id.tv_word_remain);
        agreeCheck = findViewById(R.id.cb_agree);
        confirmButton = findViewById(R.id.btn_confirm);
    }

    private void loadData() {
        readArguments();
        requestData();
    }

    private void readArguments() {
        // A missing extra yields 0, which then matches an activity entry only if one has id 0.
        activityId = getIntent().getIntExtra("activity_id", 0);
        sign = getIntent().getStringExtra("sign");
        infoCollectManager = (AccountManager) ManagerRegistry.getManager(1);
    }

    private void requestData() {
        // Both requests go out here, and their answers arrive through the resp methods of the
        // observer built below.
        String userId = UserInfo.getInstance(InfoConfirmActivity.this).user_id;
        infoCollectManager.getActivityList();
        infoCollectManager.getUserInfo(userId);

        infoCollectListener = new AccountObserver() {
            @Override
            public void respGetUserInfo(boolean success, UserInfo userInfo) {
                // On failure the phone and email views keep whatever text the layout gives them.
                if (!success) {
                    return;
                }
                // An empty bound phone is shown as the not-bound text rather than a blank, and the
                // email line below follows the same rule.
                boundPhoneView.setText(StringUtils.isEmpty(userInfo.getBinded_mobile_phone()) ? InfoConfirmActivity.this.getString(R.string.not_bound) : userInfo.getBinded_mobile_phone());
                boundEmailView.setText(StringUtils.isEmpty(userInfo.getBinded_email()) ? InfoConfirmActivity.this.getString(R.string.not_bound) : userInfo.getBinded_email());

            }

            // Entries are indexed by activity_id, so a duplicate id keeps the last one in the
            // list. The entry for activityId is then read for dates and description; without one
            // they stay empty.
            @Override
            public void respGetActivityList(boolean success, List<ActivityInfo> ret) {
                if (!success) {
                    return;
                }
                Map<Integer, ActivityInfo> mapActivityInfo = new HashMap<>();
                for (ActivityInfo info : ret) {
                    mapActivityInfo.put(info.activity_id, info);
                }
                if (mapActivityInfo.get(activityId) == null) {
                    return;
                }
                String beginDate = mapActivityInfo.get(activityId).begin_date;
                String endDate = mapActivityInfo.get(activityId).end_date;
                activityInfoView.setText(StringUtils.isEmpty(mapActivityInfo.get(activityId).activity_info) ? InfoConfirmActivity.this.getString(R.string.no_activity_info) : mapActivityInfo.get(activityId).activity_info);
                activityTimeView.setText(String.format(InfoConfirmActivity.this.getString(R.string.time_to), beginDate, endDate));
                //此处去掉秒
                activityTimeView.setText(String.format(InfoConfirmActivity.this.getString(R.string.time_to), beginDate.substring(0, beginDate.lastIndexOf(":")), endDate.substring(0, endDate.lastIndexOf(":"))));
            }

            @Override
            public void respCommitInfo(boolean success) {
                // A failed commit shows nothing and leaves the form open, so the user can confirm
                // again.
                if (success) {
                    ToastUtil.showToast(InfoConfirmActivity.this, R.string.commit_success);
                    finish();
                }
            }

        };
        ManagerRegistry.addObserver(infoCollectListener);
    }

    private void bindListeners() {
        // The titlebar feedback click opens the same give-up dialog as the back key.
        setTitlebarClickListener(2, new TitlebarClickListener() {
            @Override
            public boolean onFeedbackClick(View v) {
                showGiveUpDialog();
                return true;
            }
        });

        remarkEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The count is the remark's character length, recomputed after every edit and
                // shown against the 200 limit.
                int editCount = s.toString().length();

                wordRemainView.setText(getResources().getString(R.string.remark_word_remain, editCount, 200));
                // The counter turns red only above 200 characters, and exactly 200 keeps the
                // normal colour. This matches the greater-than-200 check in the confirm handler.
                wordRemainView.setTextColor(remarkEdit.getText().toString().length() > 200 ? getResources().getColor(R.color.red) : getResources().getColor(R.color.z_2_a));
            }
        });

        agreeCheck.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the background follows the checkbox. The button stays clickable, and its
                // click handler enforces the agreement itself.
                confirmButton.setBackgroundResource(isChecked ? R.drawable.btn_blue_big : R.drawable.btn_disable_big);
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if ("flavorone".equals("FLAVORTWO") && StringUtils.isEmpty(remarkEdit.getText().toString())) {
                    ToastUtil.showToast(InfoConfirmActivity.this, R.string.toast_please_fill_info);
                    return;
                }

                // Agreement is checked before length, so when both fail only the agreement toast
                // shows. For example, an unchecked box with a 250-character remark gives the
                // agree_check toast.
                if (!agreeCheck.isChecked()) {
                    ToastUtil.showToast(InfoConfirmActivity.this, R.string.agree_check);
                    return;
                } else if (remarkEdit.getText().toString().length() > 200) {
                    ToastUtil.showToast(InfoConfirmActivity.this, getString(R.string.hint_weibo_content_limit, 200));
                    return;
                }

                // The outcome comes back through respCommitInfo on the observer registered in
                // requestData.
                infoCollectManager.commitInfo(new InfoCollectRequest(remarkEdit.getText().toString(), sign));

            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the observer here stops the manager from calling back into the views of a
        // destroyed activity.
        ManagerRegistry.removeObserver(infoCollectListener);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the screen directly. Only the dialog's give-up
        // button calls finish.
        showGiveUpDialog();
    }

    private void showGiveUpDialog() {
        new ConfirmDialog.Builder(this)
                .setMessage(getString(R.string.give_up_info))
                .setPositiveButton(getString(R.string.give_up), new ConfirmDialog.ButtonListener() {
                    @Override
                    public void onClick(ConfirmDialog v, View btn) {
                        finish();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }
}
