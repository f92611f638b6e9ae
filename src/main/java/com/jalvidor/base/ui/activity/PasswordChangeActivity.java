/*
 * Both paths end in LoginProtocol.changePassword with the text of the new-password field. On the
 * mobile path, that call is made only from onFindPasswordResult, after the server accepts the
 * code. loginObserver is registered in onCreate and removed in onDestroy, and it receives every
 * answer: whether the code was sent, whether it was accepted, and whether the password changed.
 * Errors show in errorText, which each submit hides again.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.AppRuntime2;
import com.jalvidor.base.manager.LoginObserver;
import com.jalvidor.base.manager.LoginProtocol;
import com.jalvidor.lib.util.ToastUtil;

/**
 * Sets a new password. Logged in (a login that must change its password), only the new password
 * is asked. Otherwise the user proves the bound phone with a code first (findPwdByMobile), which
 * opens a session for the change. Either way the login screen follows.
 */
public class PasswordChangeActivity extends TitlebarActivity {
    /**
     * The kind of code requestDynamicCode asks for, sent together with the tenant and phone.
     */
    private static final int CODE_TYPE_RESET = 2;

    private EditText tenantEdit;
    private EditText phoneEdit;
    private EditText codeEdit;
    private EditText passwordEdit;
    private TextView errorText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.password_change_act);
        setTitle(R.string.password_change);
        tenantEdit = findViewById(R.id.login_tenant);
        phoneEdit = findViewById(R.id.login_phone);
        codeEdit = findViewById(R.id.login_code);
        passwordEdit = findViewById(R.id.password_new);
        errorText = findViewById(R.id.login_error);
        // The tenant, phone and code fields matter only without a login, so this section is hidden
        // for a logged-in user.
        findViewById(R.id.password_by_mobile).setVisibility(AppRuntime2.isLoggedIn() ? View.GONE : View.VISIBLE);
        findViewById(R.id.login_get_code).setOnClickListener(v -> protocol().requestDynamicCode(CODE_TYPE_RESET,
                tenantEdit.getText().toString().trim(), phoneEdit.getText().toString().trim()));
        findViewById(R.id.password_submit).setOnClickListener(v -> submit());
        managerRegistry.addObserver(loginObserver);
    }

    private LoginProtocol protocol() {
        return (LoginProtocol) managerRegistry.getManager(0);
    }

    private void submit() {
        // Only an empty field stops the submit; spaces alone pass. The password is sent untrimmed,
        // while tenant, phone and code are trimmed.
        if (passwordEdit.getText().length() == 0) {
            ToastUtil.showToast(this, R.string.login_input_empty);
            return;
        }
        // Clears the error of an earlier attempt before the new request.
        errorText.setVisibility(View.GONE);
        if (AppRuntime2.isLoggedIn()) {
            protocol().changePassword(passwordEdit.getText().toString());
        } else {
            // The new password is not sent here; onFindPasswordResult sends it once the code is
            // accepted.
            protocol().resetPasswordByMobile(tenantEdit.getText().toString().trim(),
                    phoneEdit.getText().toString().trim(), codeEdit.getText().toString().trim());
        }
    }

    private final LoginObserver loginObserver = new LoginObserver() {
        @Override
        public void onDynamicCodeResult(boolean requestStatus) {
            // Only a toast; the code itself is checked at submit, through resetPasswordByMobile.
            ToastUtil.showToast(PasswordChangeActivity.this, requestStatus ? R.string.dynamic_send : R.string.dynamic_send_fail);
        }

        @Override
        public void onFindPasswordResult(boolean requestStatus) {
            if (requestStatus) {
                // Reads the field again when the answer arrives, so any edit made while waiting is
                // what gets sent.
                protocol().changePassword(passwordEdit.getText().toString());
            } else {
                errorText.setText(R.string.login_code_fail);
                errorText.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onChangePasswordResult(boolean requestStatus) {
            // On failure the screen stays open and shows the error, so the user can submit again.
            if (!requestStatus) {
                errorText.setText(R.string.commit_fail);
                errorText.setVisibility(View.VISIBLE);
                return;
            }
            ToastUtil.showToast(PasswordChangeActivity.this, R.string.password_changed);
            // Success always leads to the login screen, whether or not the user was logged in, and
            // this screen then closes.
            LoginActivity.launch(PasswordChangeActivity.this, false, false);
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        managerRegistry.removeObserver(loginObserver);
    }

    public static void launch(Context context) {
        context.startActivity(new Intent(context, PasswordChangeActivity.class));
    }
}
