/*
 * Runs the phone-and-code login, type 2, in two steps: requestCode asks the login protocol to send
 * a code to the phone, and login sends that code. After a request the code button stays disabled
 * until onDynamicCodeFailed turns it back on. Failures show an error text, or the force-login
 * dialog when the account is logged in elsewhere.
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
 * Login with the bound phone and a code the server sends to it (login type 2).
 */
public class PhoneCodeLoginFragment extends BaseListFragment {
    /** The code is asked for a login. */
    private static final int CODE_TYPE_LOGIN = 1;

    private EditText tenantEdit;
    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView errorText;
    private View codeButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.phone_code_login_fragment, container, false);
        tenantEdit = view.findViewById(R.id.login_tenant);
        phoneEdit = view.findViewById(R.id.login_phone);
        codeEdit = view.findViewById(R.id.login_code);
        errorText = view.findViewById(R.id.login_error);
        codeButton = view.findViewById(R.id.login_get_code);
        // Prefilled with the saved tenant code.
        tenantEdit.setText(UserPrefs.getInstance().getString("tenantCode"));
        codeButton.setOnClickListener(v -> requestCode());
        view.findViewById(R.id.login_btn).setOnClickListener(v -> login());
        return view;
    }

    private void requestCode() {
        String tenant = tenantEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        // A blank tenant or phone stops the request with a toast.
        if (tenant.isEmpty() || phone.isEmpty()) {
            ToastUtil.showToast(getActivity(), R.string.login_input_empty);
            return;
        }
        // Disabled so a second tap cannot ask again; in this class only a failed send enables it
        // again.
        codeButton.setEnabled(false);
        ((LoginProtocol) appRuntime.getManager(0)).requestDynamicCode(CODE_TYPE_LOGIN, tenant, phone);
    }

    private void login() {
        String tenant = tenantEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        String code = codeEdit.getText().toString().trim();
        // All three trimmed fields must be filled.
        if (tenant.isEmpty() || phone.isEmpty() || code.isEmpty()) {
            ToastUtil.showToast(getActivity(), R.string.login_input_empty);
            return;
        }
        // The code is passed both as the credential and as the last argument of login.
        errorText.setVisibility(View.GONE);
        ((LoginActivity) getActivity()).showProgress(true);
        ((LoginProtocol) appRuntime.getManager(0)).login(2, tenant, phone, code, false, code);
    }

    public void onLoginFailed(boolean loggedInElsewhere) {
        if (loggedInElsewhere) {
            // The force-login dialog gets the same code in both places, as login does.
            String code = codeEdit.getText().toString().trim();
            ((LoginActivity) getActivity()).showForceLoginDialog(2, code,
                    tenantEdit.getText().toString().trim(), phoneEdit.getText().toString(), code);
            return;
        }
        // Otherwise a fixed code-failure text is shown.
        errorText.setText(R.string.login_code_fail);
        errorText.setVisibility(View.VISIBLE);
    }

    public void onDynamicCodeFailed() {
        // The button is enabled again so the user can ask for a new code.
        codeButton.setEnabled(true);
        errorText.setText(R.string.dynamic_send_fail);
        errorText.setVisibility(View.VISIBLE);
    }
}
