package com.jalvidor.base.net;

import com.jalvidor.base.common.util.LoginSession;
import com.jalvidor.base.ui.activity.LoginActivity;
import com.jalvidor.lib.base.BaseApplication;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A Retrofit callback split into success (2xx) and failure. A failure without a response (no
 * network) has statusCode -1. With handleExpiredSession on, a 401 ends the session and shows the
 * login screen.
 */
public abstract class ApiCallback<T> implements Callback<T> {
    private final boolean handleExpiredSession;

    public ApiCallback() {
        this(true);
    }

    public ApiCallback(boolean handleExpiredSession) {
        this.handleExpiredSession = handleExpiredSession;
    }

    public abstract void onSuccess(Call<T> call, Response<T> response, int statusCode);

    public abstract void onFailure(Call<T> call, Throwable t, Response<T> response, int statusCode);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            onSuccess(call, response, response.code());
            return;
        }
        onFailure(call, null, response, response.code());
        if (handleExpiredSession && response.code() == 401) {
            LoginSession.clear();
            LoginActivity.launch(BaseApplication.getInstance(), false, false);
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onFailure(call, t, null, -1);
    }
}
