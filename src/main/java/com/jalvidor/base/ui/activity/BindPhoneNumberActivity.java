/*
 * Binds a phone number to the account through two AccountManager calls: one sends a code to the
 * phone, the other binds the phone with that code. Both answers arrive later through the observer,
 * which is registered in onCreate and removed in onDestroy. It shows a toast for the code, and for
 * the bind either an inline error or leaving the screen.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.manager.AccountManager;
import com.jalvidor.base.manager.AccountObserver;
import com.jalvidor.lib.util.ToastUtil;

/**
 * Binds a phone number to the account: a code is sent to the phone and the phone is bound with it.
 * Reached from login (a tenant that wants a bound phone), the app then goes on to HomeActivity.
 */
public class BindPhoneNumberActivity extends TitlebarActivity {
    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView errorText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_phone_act);
        setTitle(R.string.bind_phone);
        phoneEdit = findViewById(R.id.login_phone);
        codeEdit = findViewById(R.id.login_code);
        errorText = findViewById(R.id.login_error);
        // Prefills the number passed to launch; a null extra leaves the field empty.
        phoneEdit.setText(getIntent().getStringExtra("phone"));
        findViewById(R.id.login_get_code).setOnClickListener(v -> manager().sendValidateCode(phoneEdit.getText().toString().trim()));
        findViewById(R.id.bind_phone_submit).setOnClickListener(v -> {
            // Hides the error of an earlier attempt before a new bind is sent; both inputs are
            // trimmed of surrounding spaces.
            errorText.setVisibility(View.GONE);
            manager().bindMobilePhone(phoneEdit.getText().toString().trim(), codeEdit.getText().toString().trim());
        });
        managerRegistry.addObserver(observer);
    }

    private AccountManager manager() {
        // The manager the registry holds under key 1, cast to AccountManager.
        return (AccountManager) managerRegistry.getManager(1);
    }

    private final AccountObserver observer = new AccountObserver() {
        @Override
        public void onValidateCodeSent(boolean succ) {
            ToastUtil.showToast(BindPhoneNumberActivity.this, succ ? R.string.dynamic_send : R.string.dynamic_send_fail);
        }

        @Override
        public void onPhoneBound(boolean succ) {
            // A failed bind shows the code error and keeps the screen open for another try.
            if (!succ) {
                errorText.setText(R.string.login_code_fail);
                errorText.setVisibility(View.VISIBLE);
                return;
            }
            // Only the login flow goes on to HomeActivity; otherwise the screen just closes back
            // to its caller.
            if (getIntent().getBooleanExtra("fromLogin", false)) {
                Intent intent = new Intent(BindPhoneNumberActivity.this, HomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        managerRegistry.removeObserver(observer);
    }

    public static void launch(Context context, String phone, boolean fromLogin) {
        Intent intent = new Intent(context, BindPhoneNumberActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("fromLogin", fromLogin);
        context.startActivity(intent);
    }
}
