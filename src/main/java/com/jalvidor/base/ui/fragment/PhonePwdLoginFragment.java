/*
 * Phone and password login, type 1: login checks the fields, hides the old error, shows progress
 * and calls the login protocol, and onLoginFailed either offers the force-login dialog or shows
 * the failure text. The tenant field starts with the saved tenant code.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.UserPrefs;
import com.jalvidor.base.manager.LoginProtocol;
import com.jalvidor.base.ui.activity.LoginActivity;
import com.jalvidor.lib.util.ToastUtil;

/**
 * Login with the bound phone and the password (login type 1).
 */
public class PhonePwdLoginFragment extends BaseListFragment {
    private EditText tenantEdit;
    private EditText phoneEdit;
    private EditText passwordEdit;
    private TextView errorText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.phone_pwd_login_fragment, container, false);
        tenantEdit = view.findViewById(R.id.login_tenant);
        phoneEdit = view.findViewById(R.id.login_phone);
        passwordEdit = view.findViewById(R.id.login_password);
        errorText = view.findViewById(R.id.login_error);
        tenantEdit.setText(UserPrefs.getInstance().getString("tenantCode"));
        view.findViewById(R.id.login_btn).setOnClickListener(v -> login());
        return view;
    }

    private void login() {
        String tenant = tenantEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        // The password stays untrimmed, while the tenant and phone are trimmed.
        String password = passwordEdit.getText().toString();
        // Any blank field gives a toast, and no request is sent.
        if (tenant.isEmpty() || phone.isEmpty() || password.isEmpty()) {
            ToastUtil.showToast(getActivity(), R.string.login_input_empty);
            return;
        }
        errorText.setVisibility(View.GONE);
        ((LoginActivity) getActivity()).showProgress(true);
        ((LoginProtocol) appRuntime.getManager(0)).login(1, tenant, phone, password, false, null);
    }

    public void onLoginFailed(boolean loggedInElsewhere) {
        // When the account is logged in elsewhere, the dialog repeats this login from the current
        // fields.
        if (loggedInElsewhere) {
            ((LoginActivity) getActivity()).showForceLoginDialog(1, passwordEdit.getText().toString(),
                    tenantEdit.getText().toString().trim(), phoneEdit.getText().toString(), null);
            return;
        }
        // This method gets no message from the caller, so the text is fixed.
        errorText.setText(R.string.login_fail);
        errorText.setVisibility(View.VISIBLE);
    }
}
