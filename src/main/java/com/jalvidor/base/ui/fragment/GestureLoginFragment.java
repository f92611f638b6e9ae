/*
 * Lets a user log in by drawing a gesture, as login type 4. onCreateView picks the account and
 * tenant, applies the saved path setting, and on each finished gesture hashes the pattern, shows
 * progress and logs in. It also asks the account manager for this account's gesture status. The
 * two public methods take the login failure and status answers.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ApiResponse;
import com.jalvidor.base.common.entity.GesturePasswordResult;
import com.jalvidor.base.common.util.CryptoUtil;
import com.jalvidor.base.manager.AccountManager;
import com.jalvidor.base.manager.LoginProtocol;
import com.jalvidor.base.ui.activity.LoginActivity;
import com.jalvidor.base.view.gesture.GestureLockViewGroup;

/**
 * Login by drawing the gesture pattern of the account (login type 4). The account is the one in
 * the arguments "account" and "tenant", else the one whose gesture state was saved.
 */
public class GestureLoginFragment extends BaseListFragment {
    private GestureLockViewGroup gestureLockView;
    private TextView tipText;
    private String account;
    private String tenant;
    private String password;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gesture_login_fragment, container, false);
        gestureLockView = view.findViewById(R.id.gesturelock);
        tipText = view.findViewById(R.id.gesture_tip);
        GesturePasswordResult saved = GesturePasswordResult.getInstance(getActivity());
        Bundle args = getArguments();
        // When arguments exist, both values come from them, even if a key is absent (then null);
        // only without any arguments is the saved state used.
        account = args != null ? args.getString("account") : saved.user_name;
        tenant = args != null ? args.getString("tenant") : saved.tenant_code;
        ((TextView) view.findViewById(R.id.gesture_account)).setText(account);
        // The saved setting holds until the status answer brings the server's value into
        // onSwitchStatusResponse.
        gestureLockView.setShowPath(saved.gesture_trajectory);
        gestureLockView.setGestureEventListener((matched, times, pattern) -> {
            tipText.setText(R.string.is_login);
            // Only the hash is kept, and onLoginFailed reuses it for the force-login dialog.
            password = CryptoUtil.hash(pattern);
            ((LoginActivity) getActivity()).showProgress(true);
            ((LoginProtocol) appRuntime.getManager(0)).login(4, tenant, account, password, false, null);
            // Cleared after every attempt, so the next try starts from an empty grid.
            gestureLockView.clearGesture();
        });
        ((AccountManager) appRuntime.getManager(1)).queryGestureStatus(4, account, tenant);
        return view;
    }

    public void onLoginFailed(boolean loggedInElsewhere, String message, int errorCode) {
        // When the account is logged in elsewhere, the dialog offers to log in again with the same
        // hash, tenant and account.
        if (loggedInElsewhere) {
            ((LoginActivity) getActivity()).showForceLoginDialog(4, password, tenant, account, null);
            return;
        }
        // A null message falls back to the generic gesture failure text.
        tipText.setText(message != null ? message : getString(R.string.gesture_login_fail));
    }

    /** A locked gesture can't be used: back to the account login. */
    public void onSwitchStatusResponse(ApiResponse<GesturePasswordResult> response) {
        gestureLockView.setShowPath(response.data.gesture_trajectory);
        // A locked login or a switched-off gesture sends the user back; response.data must not be
        // null here.
        if (response.data.login_lock || !response.data.gesture_switch) {
            ((LoginActivity) getActivity()).switchFragment(LoginActivity.LoginType.LOGIN);
        }
    }
}
