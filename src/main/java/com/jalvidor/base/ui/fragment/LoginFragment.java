/*
 * Drives the tenant, account and password login, type 0, and its side requests. The tenant field
 * starts with the saved tenant code. Losing focus on it asks the access manager for the tenant
 * info and login fields, and losing focus on a filled account field asks the account manager for
 * that account's gesture status. The public on methods take the answers: they set the tenant name,
 * the account hint, the gesture link, and the failure text or force-login dialog. Links switch to
 * the phone logins, the gesture login or the password change screen.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ApiResponse;
import com.jalvidor.base.common.entity.FieldInfo;
import com.jalvidor.base.common.entity.GesturePasswordResult;
import com.jalvidor.base.common.entity.TenantInfo;
import com.jalvidor.base.common.util.UserPrefs;
import com.jalvidor.base.manager.AccessManager;
import com.jalvidor.base.manager.AccountManager;
import com.jalvidor.base.manager.LoginProtocol;
import com.jalvidor.base.ui.activity.LoginActivity;
import com.jalvidor.base.ui.activity.PasswordChangeActivity;
import com.jalvidor.lib.util.ToastUtil;

/**
 * Account login: tenant, account and password. Leaving the tenant field asks for the tenant's
 * name and login fields; leaving the account field asks whether that account has a gesture login.
 */
public class LoginFragment extends BaseListFragment {
    private EditText tenantEdit;
    private EditText accountEdit;
    private EditText passwordEdit;
    private TextView tenantName;
    private TextView errorText;
    private View gestureLink;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.login_fragment, container, false);
        tenantEdit = view.findViewById(R.id.login_tenant);
        accountEdit = view.findViewById(R.id.login_account);
        passwordEdit = view.findViewById(R.id.login_password);
        tenantName = view.findViewById(R.id.login_tenant_name);
        errorText = view.findViewById(R.id.login_error);
        gestureLink = view.findViewById(R.id.login_by_gesture);
        // The field is only prefilled here; the tenant's info loads when the field later loses
        // focus.
        String tenant = UserPrefs.getInstance().getString("tenantCode");
        tenantEdit.setText(tenant);
        tenantEdit.setOnFocusChangeListener((v, hasFocus) -> {
            String code = tenantEdit.getText().toString().trim();
            // Requests go out only on losing focus with a non-blank code, and both use the trimmed
            // code.
            if (!hasFocus && !code.isEmpty()) {
                AccessManager manager = (AccessManager) appRuntime.getManager(3);
                manager.getTenantInfo(code);
                manager.getTenantFieldInfo(code);
            }
        });
        accountEdit.setOnFocusChangeListener((v, hasFocus) -> {
            // The emptiness check uses the untrimmed text, so an account of spaces still sends a
            // request with an empty account.
            if (!hasFocus && !TextUtils.isEmpty(accountEdit.getText())) {
                ((AccountManager) appRuntime.getManager(1)).queryGestureStatus(0,
                        accountEdit.getText().toString().trim(), tenantEdit.getText().toString().trim());
            }
        });
        view.findViewById(R.id.login_btn).setOnClickListener(v -> login());
        view.findViewById(R.id.login_by_phone_pwd).setOnClickListener(
                v -> loginActivity().switchFragment(LoginActivity.LoginType.LoginByPhonePwd));
        view.findViewById(R.id.login_by_phone_code).setOnClickListener(
                v -> loginActivity().switchFragment(LoginActivity.LoginType.LoginByPhoneCode));
        view.findViewById(R.id.login_forget_password).setOnClickListener(
                v -> PasswordChangeActivity.launch(getActivity()));
        // The gesture screen is given the account and tenant typed here, trimmed.
        gestureLink.setOnClickListener(v -> loginActivity().switchFragment(LoginActivity.LoginType.LoginByGesture,
                accountEdit.getText().toString().trim(), tenantEdit.getText().toString().trim()));
        return view;
    }

    private LoginActivity loginActivity() {
        return (LoginActivity) getActivity();
    }

    private void login() {
        String tenant = tenantEdit.getText().toString().trim();
        String account = accountEdit.getText().toString().trim();
        // The password is sent as typed, untrimmed, while the tenant and account are trimmed.
        String password = passwordEdit.getText().toString();
        // Any blank field stops the login with a toast, and nothing is sent.
        if (tenant.isEmpty() || account.isEmpty() || password.isEmpty()) {
            ToastUtil.showToast(getActivity(), R.string.login_input_empty);
            return;
        }
        // The old error is hidden and progress shown before the request goes out.
        errorText.setVisibility(View.GONE);
        loginActivity().showProgress(true);
        ((LoginProtocol) appRuntime.getManager(0)).login(0, tenant, account, password, false, null);
    }

    /** loggedInElsewhere asks whether to log in anyway; otherwise the count of failed tries shows. */
    public void onLoginFailed(boolean loggedInElsewhere, int errorCount) {
        if (loggedInElsewhere) {
            // The dialog repeats this login with the current field values.
            loginActivity().showForceLoginDialog(0, passwordEdit.getText().toString(),
                    tenantEdit.getText().toString().trim(), accountEdit.getText().toString(), null);
            return;
        }
        // The failed-try count comes from the caller and is formatted into the text.
        errorText.setText(getString(R.string.login_fail_count, errorCount));
        errorText.setVisibility(View.VISIBLE);
    }

    /** The gesture login is offered when the account has one switched on and not locked. */
    public void onSwitchStatus(GesturePasswordResult result) {
        // A null result hides the link. The link shows only when the switch is on and the login is
        // not locked, so a switched-on but locked gesture stays hidden.
        boolean on = result != null && result.gesture_switch && !result.login_lock;
        gestureLink.setVisibility(on ? View.VISIBLE : View.GONE);
    }

    public void onTenantInfo(ApiResponse<TenantInfo> response) {
        // With no data, the name shown before stays.
        if (response.data != null) {
            tenantName.setText(response.data.tenant_name);
        }
    }

    /** The tenant names what its users log in with, e.g. a staff number. */
    public void onFieldInfo(ApiResponse<FieldInfo> response) {
        // A blank hint keeps the layout's own hint.
        if (response.data != null && !TextUtils.isEmpty(response.data.account_hint)) {
            accountEdit.setHint(response.data.account_hint);
        }
    }
}
