/*
 * Lets a user who forgot the gesture pattern prove identity with the login password before
 * resetting it. The typed password is encrypted and sent through AccountManager, choosing the
 * plain or by-account call the same way GestureActivity does. A positive answer in accountObserver
 * opens GestureActivity in mode 0 with the same type, account and tenant. This screen stays
 * underneath and closes when event code 8 arrives on EventBus, which GestureActivity posts after a
 * successful reset.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ApiResponse;
import com.jalvidor.base.common.entity.GesturePasswordResult;
import com.jalvidor.base.common.entity.UserInfo;
import com.jalvidor.base.common.entity.event.EventMessage;
import com.jalvidor.base.common.util.CryptoUtil;
import com.jalvidor.base.common.util.UserPrefs;
import com.jalvidor.base.manager.AccountManager;
import com.jalvidor.base.manager.AccountObserver;
import com.jalvidor.lib.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GestureForgetActivity extends TitlebarActivity implements View.OnClickListener {
    private Button btn_next;
    private EditText et;
    /**
     * Null when launched via the one-argument launch; empty selects the plain verify call and the
     * plain GestureActivity launch.
     */
    private String type;
    private String tenant = "";
    private String account = "";

    public static void launch(Context context) {
        Intent intent = new Intent(context, GestureForgetActivity.class);
        context.startActivity(intent);
    }

    public static void launch(Context context, String type) {
        Intent intent = new Intent(context, GestureForgetActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * The tenant goes under "tenand", matching the key read in onCreate here and in
     * GestureActivity.
     */
    public static void launch(Context context, String type, String account, String tenant) {
        Intent intent = new Intent(context, GestureForgetActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("account", account);
        intent.putExtra("tenand", tenant);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gesture_forget_layout);
        EventBus.getDefault().register(this);
        type = getIntent().getStringExtra("type");
        account = getIntent().getStringExtra("account");
        tenant = getIntent().getStringExtra("tenand");
        initViews();
        setTitle(R.string.gesture_forget);
        // Registered in onCreate and removed only in onDestroy, so this observer stays attached
        // while GestureActivity is on top.
        managerRegistry.addObserver(accountObserver);
    }

    private void initViews() {
        et = findViewById(R.id.et);
        btn_next = findViewById(R.id.next_btn);
        btn_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_btn:
                String password = et.getText().toString();
                // An empty field stops here with a toast and nothing is sent.
                if (TextUtils.isEmpty(password)) {
                    ToastUtil.showLongToast(this.context,R.string.input_login_pwd);
                    return;
                }
                UserInfo userInfo = UserInfo.getInstance(GestureForgetActivity.this.context);
                int user_login_mode = UserPrefs.getInstance().getInt("login_mode", 0);
                // Hides the tenant field; only the explicit-account branch uses the launch tenant
                // via this.tenant.
                String tenant = UserPrefs.getInstance().getString("tenantCode");
                AccountManager manager = (AccountManager) managerRegistry.getManager(1);
                // The login password goes through CryptoUtil.encrypt, not the hash used for
                // gesture patterns.
                String psd = CryptoUtil.encrypt(password);
                if (TextUtils.isEmpty(type)) {
                    manager.verifyLoginPassword(psd);
                } else {
                    if (TextUtils.isEmpty(account)) {
                        if (user_login_mode == 0 || user_login_mode == 4) {
                            manager.verifyLoginPasswordByAccount(psd, tenant, "4", userInfo.account_code);
                        } else
                            manager.verifyLoginPasswordByAccount(psd, tenant, "5", userInfo.getInsecure_phone());
                    } else {
                        manager.verifyLoginPasswordByAccount(psd, this.tenant, "4", account);
                    }
                }
                break;
        }
    }

    @Subscribe
    public void onEventMainThread(EventMessage message) {
        // Code 8 is posted by GestureActivity after a successful reset or modify, so both screens
        // close together.
        if (message != null && message.code == 8) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes both registrations made in onCreate; without the unregister EventBus would keep a
        // reference to this finished activity.
        EventBus.getDefault().unregister(this);
        managerRegistry.removeObserver(accountObserver);
    }

    public AccountObserver accountObserver = new AccountObserver() {
        @Override
        public void onLoginPasswordVerified(boolean isSuccess, ApiResponse<GesturePasswordResult> mResult) {
            // Requires both a successful call and check_result true; a false check_result does
            // nothing here.
            if (isSuccess && mResult.data.check_result) {
                // Forwards exactly the extras this screen received, picking the launch overload by
                // which of them are present.
                if (TextUtils.isEmpty(type)) {
                    GestureActivity.launch(GestureForgetActivity.this.context,0);
                } else {
                    if (TextUtils.isEmpty(account)) {
                        GestureActivity.launch(GestureForgetActivity.this.context,0, GestureForgetActivity.this.type);
                    } else {
                        GestureActivity.launch(GestureForgetActivity.this.context,0, GestureForgetActivity.this.type, GestureForgetActivity.this.account, GestureForgetActivity.this.tenant);
                    }
                }
            }
        }
    };
}
