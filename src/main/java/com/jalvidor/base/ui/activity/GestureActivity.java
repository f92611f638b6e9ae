/*
 * Drives a gesture-pattern screen in three modes taken from the "int_data" extra: modes 0 and 2
 * start straight in pattern-setting mode, while mode 1 first asks for the old pattern. Drawn
 * patterns flow from GestureLockViewGroup into the listeners set up in initViews, and results are
 * hashed and sent through AccountManager. Server answers come back through accountObserver, which
 * is registered only between onResume and onPause. A successful set triggers a status query; the
 * status answer refreshes the cached GesturePasswordResult, posts event code 8 for modes other
 * than 2, and closes the screen.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ApiResponse;
import com.jalvidor.base.common.entity.GesturePasswordResult;
import com.jalvidor.base.common.entity.ResultMessage;
import com.jalvidor.base.common.entity.UserInfo;
import com.jalvidor.base.common.entity.event.EventMessage;
import com.jalvidor.base.common.util.CryptoUtil;
import com.jalvidor.base.common.util.UserPrefs;
import com.jalvidor.base.manager.AccountManager;
import com.jalvidor.base.manager.AccountObserver;
import com.jalvidor.base.view.gesture.GestureLockViewGroup;
import com.jalvidor.base.view.gesture.listener.GestureEventListener;
import com.jalvidor.base.view.gesture.listener.GesturePasswordListener;
import com.jalvidor.base.view.gesture.listener.GestureTimeoutListener;
import com.jalvidor.lib.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

public class GestureActivity extends TitlebarActivity implements View.OnClickListener {

    private GestureLockViewGroup gestureLockView;
    private TextView resetText;
    private TextView tipText;
    /**
     * Null when launched without it; an empty or null type sends the new pattern through
     * setGesturePassword, otherwise through the account-based call.
     */
    private String type;//过来的类型
    /**
     * Replaced by the "account" extra in onCreate, so it is null when the launcher passed none;
     * TextUtils.isEmpty treats null and empty alike.
     */
    private String account = "";
    private String tenant = "";
    /**
     * Set in onCreate before initViews runs, because initViews picks the starting state from it;
     * only mode 1 begins by checking the old pattern.
     */
    private int mode;//0:重置 1:修改 2:设置

    /**
     * Cached gesture settings loaded in onCreate; its login_lock flag changes retry and timeout
     * behaviour, and status answers refresh it in place.
     */
    GesturePasswordResult userSetting;
    private void initViews() {
        tipText = findViewById(R.id.tv_tip);
        gestureLockView = findViewById(R.id.gesturelock);
        resetText = findViewById(R.id.tv_reset);
        resetText.setOnClickListener(this);

        // In mode 1 setting mode is switched off, so the first pattern goes to the event listener
        // for verification; onGesturePasswordVerified switches setting mode on afterwards.
        if (mode != 1) {
            gestureLockView.startPasswordSetting();
        } else {
            tipText.setText(getString(R.string.gestureTextOldGestureCheck));
            gestureLockView.setInPasswordSettingMode(false);
        }
        // With login_lock on, the view gets a retry count of -1 and a retry time limit, and the
        // timeout hint is suppressed.
        if (userSetting.login_lock) {
            gestureLockView.setRetryTimes(-1);
            gestureLockView.setRetryTimeLimit(true);
        }
        initGesturePasswordListener();
        initGestureEventListener();
        initTimeoutListener();
    }

    /**
     * Extra keys here must match the ones onCreate reads; the mode always travels under
     * "int_data".
     */
    public static void launch(Context context, int mode) {
        Intent intent = new Intent(context, GestureActivity.class);
        intent.putExtra("int_data", mode);
        context.startActivity(intent);
    }

    public static void launch(Context context, int mode, String type) {
        Intent intent = new Intent(context, GestureActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("int_data", mode);
        context.startActivity(intent);
    }

    /**
     * The tenant is stored under "tenand", the same key onCreate reads back.
     */
    public static void launch(Context context, int mode, String type, String account, String tenant) {
        Intent intent = new Intent(context, GestureActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("int_data", mode);
        intent.putExtra("account", account);
        intent.putExtra("tenand", tenant);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_gesture);

        // Must run before initViews, which reads userSetting.login_lock.
        userSetting = GesturePasswordResult.getInstance(context);
        mode = getIntent().getIntExtra("int_data", 0);
        type = getIntent().getStringExtra("type");
        account = getIntent().getStringExtra("account");
        tenant = getIntent().getStringExtra("tenand");
        initViews();
        if (mode == 0) {
            setTitle(R.string.gesture_forget);
        } else if (mode == 1) {
            setTitle(R.string.modify_gesture_password);
        } else {
            setTitle(R.string.set_gesture_password);
        }
    }

    private void initTimeoutListener() {
             /* Time out listener, shows a hint when the gesture check times out */
        gestureLockView.setTimeout(5, new GestureTimeoutListener() {

            @Override
            public void onTimeout() {
                // The timeout hint only shows when login lock is off.
                if (!userSetting.login_lock) {
                    tipText.setText(getString(R.string.gesture_check_timeout));
                }
            }

        });
    }

    private void initGestureEventListener() {
            /* Gesture listener, check the gesture pattern event after one's gesture pattern finish*/
        gestureLockView.setGestureEventListener(new GestureEventListener() {
            @Override
            public void onGestureEvent(boolean matched, int times, String password) {
                // The pattern is hashed, then hashed again with the current millisecond time
                // appended, and that time is sent along as a string; for time 1000 the call gets
                // hash(hash(p) + "1000") and "1000".
                password = CryptoUtil.hash(password);
                long time = System.currentTimeMillis();
                password = CryptoUtil.hash(password + time);


                AccountManager manager = (AccountManager) managerRegistry.getManager(1);

                manager.verifyGesturePassword(password,String.valueOf(time));
              // The drawing is cleared at once; the answer arrives later in
              // onGesturePasswordVerified or onGestureError.
              gestureLockView.clearGesture();
            }
        });
    }

    private void initGesturePasswordListener() {
                 /* password seting listener, process the gesture password if matched pass or not*/
        gestureLockView.setGesturePasswordSettingListener(new GesturePasswordListener() {
            @Override
            public boolean onFirstInputComplete(int matched) {
                // Requires more than 3 points: 4 points shows the draw-again hint and returns
                // true, 3 points shows the too-short hint in red and returns false to the view.
                if (matched > 3)
                {
                    tipText.setTextColor(getResources().getColor(R.color.z2));
                    tipText.setText(getString(R.string.gesture_text_draw_again));
                    return true;
                } else {
                    tipText.setTextColor(Color.RED);
                    tipText.setText(getString(R.string.gesture_text_less));
                    return false;
                }
            }

            @Override
            public void onPasswordSetComplete(String password) {
                // Mode 1 gets no success text here; its feedback is the toast shown in
                // onGestureStatus.
                tipText.setTextColor(getResources().getColor(R.color.z2));
                if (mode == 2) {
                    tipText.setText(getString(R.string.gestureTextSetSuccess));
                } else if (mode == 0) {
                    tipText.setText(getString(R.string.gestureTextReSetSuccess));
                }
                // Setting uses a single hash, unlike the time-salted double hash used for
                // verification.
                password = CryptoUtil.hash(password);
                UserInfo userInfo = UserInfo.getInstance(context);
                int user_login_mode = UserPrefs.getInstance().getInt("login_mode", 0);
                // This local tenant comes from preferences and hides the field; only the
                // explicit-account branch below uses the launch tenant via
                // GestureActivity.this.tenant.
                String tenant = UserPrefs.getInstance().getString("tenantCode");
                AccountManager manager = (AccountManager) managerRegistry.getManager(1);
                // Without a type the plain call is used. With a type but no account, login modes 0
                // and 4 send kind "4" with the account code and other modes send "5" with the
                // stored phone; with a launch account, kind "4" is sent with that account.
                if (TextUtils.isEmpty(type)) {
                    manager.setGesturePassword(password);
                } else {
                    if (TextUtils.isEmpty(account)) {
                        if (user_login_mode == 0 || user_login_mode == 4) {
                            manager.setGesturePasswordByAccount(password, tenant, "4", userInfo.account_code);
                        } else
                            manager.setGesturePasswordByAccount(password, tenant, "5", userInfo.getInsecure_phone());
                    } else {
                        manager.setGesturePasswordByAccount(password, GestureActivity.this.tenant, "4", account);
                    }
                }
            }

            @Override
            public void onInputMismatch() {
                tipText.setTextColor(Color.RED);
                tipText.setText(getString(R.string.gestureTextDrawAgainError));
                gestureLockView.clearGesture();
                // The reset link only appears after a mismatch and lets the user restart from the
                // first drawing.
                resetText.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_reset:
                // Same restart sequence as after a successful old-pattern check in
                // onGesturePasswordVerified.
                gestureLockView.startPasswordSetting();
                gestureLockView.clearGesture();
                tipText.setText(getString(R.string.gesture_text_before_set));
                tipText.setTextColor(getResources().getColor(R.color.z2));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
       // The observer is attached only while the screen is resumed, so answers arriving in the
       // background are not handled here.
       managerRegistry.removeObserver(accountObserver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        managerRegistry.addObserver(accountObserver);
    }

    /**
     * Receives AccountManager answers; a successful set leads to a status query, whose successful
     * answer ends with finish().
     */
    public AccountObserver accountObserver = new AccountObserver() {
        @Override
        public void onGesturePasswordSet(boolean isSuccess, Object code) {
            if (isSuccess) {
                // This local tenant from preferences is used in both branches below, including the
                // explicit-account one.
                String tenant = UserPrefs.getInstance().getString("tenantCode");
                int user_login_mode = UserPrefs.getInstance().getInt("login_mode", 0);
                AccountManager manager = (AccountManager) managerRegistry.getManager(1);

                UserInfo userInfo = UserInfo.getInstance(GestureActivity.this.context);
                // Without a launch account, modes 0 and 4 query by account code and others by
                // phone; with one, the query uses mode 0 and that account.
                if (TextUtils.isEmpty(account)) {
                    manager.queryGestureStatus(user_login_mode, user_login_mode == 0 || user_login_mode == 4 ? userInfo.account_code : userInfo.getInsecure_phone(), tenant);
                } else {
                    manager.queryGestureStatus(0, GestureActivity.this.account, tenant);
                }
            }
        }

        @Override
        public void onGestureStatus(boolean isSuccess, ApiResponse<GesturePasswordResult> response) {
            if (isSuccess) {
                // Refreshes the shared cached settings before closing, so later reads of
                // GesturePasswordResult see the new state.
                userSetting.updateSwitchStatus(response.data);
                if (mode == 2)  {
                    ToastUtil.showLongToast(context, R.string.gestureTextSetSuccess);
                    finish();
                } else if (mode == 0)  {
                    // Event code 8 makes GestureForgetActivity, which subscribes to it, finish as
                    // well.
                    EventBus.getDefault().post(new EventMessage<>(8, false));
                    ToastUtil.showLongToast(context, R.string.gestureTextReSetSuccess);
                    finish();
                } else {
                    // Mode 1 and any other value also post code 8 and show the reset toast.
                    EventBus.getDefault().post(new EventMessage<>(8, false));
                    ToastUtil.showLongToast(context, R.string.gestureTextReSetSuccess);
                    finish();
                }
            }
        }

        @Override
        public void onGestureError(ApiResponse<ResultMessage> response) {
            // Shows the server's message in red; the pattern view is not reset here.
            ResultMessage result = response.data;
            tipText.setTextColor(Color.RED);
            tipText.setText(result.message);
        }

        @Override
        public void onGesturePasswordVerified(boolean isSuccess, ApiResponse<GesturePasswordResult> response) {
            if (isSuccess) {
                // Old pattern accepted in mode 1: switches into setting mode so the following
                // drawings define the new pattern.
                gestureLockView.startPasswordSetting();
                gestureLockView.clearGesture();
                tipText.setText(getString(R.string.gesture_text_before_set));
                tipText.setTextColor(getResources().getColor(R.color.z2));
            }
        }
    };
}
