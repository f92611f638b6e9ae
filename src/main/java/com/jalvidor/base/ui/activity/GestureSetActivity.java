/*
 * Shows the gesture lock settings: a main on/off switch and, while it is on, a switch for showing
 * the drawn path. Each onResume registers accountObserver and asks AccountManager for the current
 * status; onGestureStatus then fills the checkboxes, the userSetting field and the shared
 * GesturePasswordResult cache. Turning the lock on goes through GestureActivity in mode 2, turning
 * it off asks for confirmation, and a successful setting change triggers a fresh status query.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ApiResponse;
import com.jalvidor.base.common.entity.GesturePasswordResult;
import com.jalvidor.base.common.entity.UserInfo;
import com.jalvidor.base.common.util.ConfirmDialog;
import com.jalvidor.base.common.util.UserPrefs;
import com.jalvidor.base.manager.AccountManager;
import com.jalvidor.base.manager.AccountObserver;
import com.jalvidor.base.view.gesture.GestureDialog;

public class GestureSetActivity extends TitlebarActivity implements View.OnClickListener {
    private CheckBox gestureCheckBox, pathCheckBox;
    private LinearLayout switchLayout;
    /**
     * Stays null until a status answer with data arrives; while null, the main switch always leads
     * to pattern setup.
     */
    private GesturePasswordResult userSetting;

    public static void launch(Context context) {
        Intent intent = new Intent(context, GestureSetActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gesture_set_layout);
        setTitle(R.string.gesture_psd);
        initViews();
    }


    private void initViews() {
        gestureCheckBox = this.findViewById(R.id.gesture_CB);
        pathCheckBox = this.findViewById(R.id.show_path_CB);
        this.findViewById(R.id.tv_change_pwd).setOnClickListener(this);
        this.findViewById(R.id.tv_gesture).setOnClickListener(this);
        switchLayout = findViewById(R.id.ll_switch);
        // CheckBox toggles itself before this listener runs, so isChecked already shows the new
        // state.
        gestureCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No known settings: open pattern setup and undo the toggle; the box only becomes
                // checked when a later status answer says so.
                if (userSetting == null) {
                    GestureActivity.launch(context, 2);
                    gestureCheckBox.setChecked(false);
                } else if (!gestureCheckBox.isChecked()) {
                    gestureCheckBox.setChecked(true);
                   ConfirmDialog.show(context, getString(R.string.dlg_title),
                            getString(R.string.gesture_close),
                            getString(R.string.confirm),
                           (dialog, view) -> ((AccountManager) managerRegistry.getManager(1)).updateGestureSetting(1, false),
                            getString(R.string.cancel),
                            null);
                } else {
                    // User turned the lock on: same path as with no settings, pattern setup
                    // followed by a status refresh on return.
                    GestureActivity.launch(context, 2);
                    gestureCheckBox.setChecked(false);
                }
            }
        });
        // Sends setting 2 with the new checked state straight away; the status query after success
        // re-syncs the box.
        pathCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AccountManager) managerRegistry.getManager(1)).updateGestureSetting(2, pathCheckBox.isChecked());

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_change_pwd:
                // Mode 1 makes GestureActivity check the old pattern first.
                GestureActivity.launch(context, 1);
                break;
            case R.id.tv_gesture:
                // Launched without a type, so the plain password check and plain reset calls are
                // used.
                GestureForgetActivity.launch(context);
                break;
        }
    }

    public AccountObserver accountObserver = new AccountObserver() {
        @Override
        public void onGestureSettingChanged(boolean isSuccess, Object status) {
            if (isSuccess) {
                // On a successful change, saves the string "null" through a GestureDialog, then
                // re-queries status with the account code for login modes 0 and 4, else the phone.
                new  GestureDialog(context,-1).savePassword("null");
                int user_login_mode = UserPrefs.getInstance().getInt("login_mode", 0);
                String tenant = UserPrefs.getInstance().getString("tenantCode");
                ((AccountManager) managerRegistry.getManager(1)).queryGestureStatus(user_login_mode, user_login_mode == 0 || user_login_mode == 4 ? UserInfo.getInstance(GestureSetActivity.this).account_code : UserInfo.getInstance(GestureSetActivity.this).getInsecure_phone(), tenant);
            }
        }

        @Override
        public void onGestureStatus(boolean isSuccess, ApiResponse<GesturePasswordResult> mResult) {
            if (isSuccess) {
                userSetting = mResult.data;
                if (mResult.data != null) {
                    // The path switch is only updated and shown while the main switch is on.
                    gestureCheckBox.setChecked(mResult.data.gesture_switch);
                    if (gestureCheckBox.isChecked()) {
                        switchLayout.setVisibility(View.VISIBLE);
                        pathCheckBox.setChecked(mResult.data.gesture_trajectory);
                    } else {
                        switchLayout.setVisibility(View.GONE);
                    }
                    GesturePasswordResult.getInstance(context).updateSwitchStatus(mResult.data);
                } else {
                    // No data means no gesture settings: the cache is cleared and both boxes
                    // unchecked.
                    GesturePasswordResult.getInstance(context).updateSwitchStatus(null);
                    gestureCheckBox.setChecked(false);
                    pathCheckBox.setChecked(false);
                    switchLayout.setVisibility(View.GONE);
                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Registered before the query below so its answer reaches onGestureStatus; removed again
        // in onPause.
        managerRegistry.addObserver(accountObserver);
        String tenant = UserPrefs.getInstance().getString("tenantCode");
        AccountManager manager = (AccountManager) managerRegistry.getManager(1);
        int user_login_mode = UserPrefs.getInstance().getInt("login_mode",0);
        // Modes 0 and 4 query by account code, other modes by the stored phone. Without a stored
        // phone, other modes query with the account code and mode 0.
        if (user_login_mode == 0 || user_login_mode == 4 || !TextUtils.isEmpty(UserInfo.getInstance(this).getInsecure_phone())) {
            manager.queryGestureStatus(user_login_mode, user_login_mode == 0 || user_login_mode == 4 ? UserInfo.getInstance(GestureSetActivity.this).account_code : UserInfo.getInstance(GestureSetActivity.this).getInsecure_phone(), tenant);
        } else {
            manager.queryGestureStatus(0, UserInfo.getInstance(this).account_code, tenant);
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        managerRegistry.removeObserver(accountObserver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
