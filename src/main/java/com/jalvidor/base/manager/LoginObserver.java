/*
 * Routes account results to one no-op hook per request, matching the action strings LoginProtocol
 * passes to notifyObserver. Subclasses override just the hooks they need, and unknown actions are
 * ignored.
 */
package com.jalvidor.base.manager;

import com.jalvidor.base.common.entity.LoginResult;
import com.jalvidor.base.base.ApiResponse;
import com.jalvidor.base.ui.entity.LoginError;
import com.jalvidor.lib.core.BusinessObserver;

public abstract class LoginObserver implements BusinessObserver {
    protected int[] mIds;

    @Override
    public void onResponse(boolean requestStatus, String action, Object data) {
        if ("getDynamicCode".equals(action)) {
            onDynamicCodeResult(requestStatus);
        } else if ("certification/center/login".equals(action)) {
            if (requestStatus) {
                // These casts are unchecked. Success carries ApiResponse<LoginResult> and failure
                // ApiResponse<LoginError>, as performLogin sends them.
                onLoginSuccess((ApiResponse<LoginResult>) data);
            } else {
                onLoginFailure((ApiResponse<LoginError>) data);
            }
        } else if ("findPwdByMobile".equals(action)) {
            onFindPasswordResult(requestStatus);
        } else if ("account/changePassByBindedPhone".equals(action)) {
            onChangePasswordResult(requestStatus);
        } else if ("certification/center/logout".equals(action)) {
            onLogoutResult(requestStatus);
        }
    }

    public void onLoginSuccess(ApiResponse<LoginResult> loginResult) {

    }

    public void onDynamicCodeResult(boolean requestStatus) {
    }

    public void onLoginFailure(ApiResponse<LoginError> loginErrorResult) {
    }

    public void onFindPasswordResult(boolean requestStatus) {

    }

    public void onChangePasswordResult(boolean requestStatus) {

    }

    public void onLogoutResult(boolean passed) {

    }


    @Override
    public int[] deliveryByManager() {
        // Defaults lazily to manager id 0, the id LoginProtocol is fetched by in the runtime; a
        // subclass that sets mIds before the first call keeps its own array.
        if (mIds == null) {
            mIds = new int[]{0};
        }
        return mIds;
    }
}
