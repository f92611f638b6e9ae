/*
 * Sends account requests through AccountApi and reports each result with notifyObserver, using the
 * request path as the action string and NO_DATA unless a login result is carried. Login bodies are
 * assembled by buildLoginParams and sent by performLogin, which on success stores the ticket,
 * tenant and alias in UserPrefs. Logout, and the usage-upload observer that triggers it, end in
 * clearSession. clearSession wipes the stored session, stops downloads, reopens the login screen
 * and resets the push, badge and usage state of other managers fetched from the runtime by id.
 */
package com.jalvidor.base.manager;

import android.text.TextUtils;

import com.jalvidor.base.base.ApiResponse;
import com.jalvidor.base.base.AppRuntime2;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.entity.LoginResult;
import com.jalvidor.base.common.util.AppUsageTracker;
import com.jalvidor.base.common.util.CryptoUtil;
import com.jalvidor.base.common.util.UsageTask;
import com.jalvidor.base.common.util.UserPrefs;
import com.jalvidor.base.net.ApiCallback;
import com.jalvidor.base.net.RetrofitFactory;
import com.jalvidor.base.service.download.DownloadCenter;
import com.jalvidor.base.ui.activity.LoginActivity;
import com.jalvidor.base.ui.entity.LoginError;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.core.AppRuntime;
import com.jalvidor.lib.core.BusinessManager;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.EnvironmentUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class LoginProtocol extends BusinessManager {

    private AppRuntime2 runtime;
    private Retrofit retrofit;
    private AccountApi accountApi;

    /**
     * One Retrofit instance on the common base URL; it is kept in a field because performLogin
     * also uses its converter to read error bodies.
     */
    public LoginProtocol(AppRuntime2 runtime) {
        this.runtime = runtime;
        retrofit = RetrofitFactory.create(AppConfig.COMMON_BASE_URL);
        accountApi = retrofit.create(AccountApi.class);
    }


    /**
     * type is sent as a decimal string. The map goes out as query parameters marked as already
     * encoded, so Retrofit does not encode the values again.
     */
    public void requestDynamicCode(
            int type, String tenant, String phone
    ) {
        Map<String, String> args = new HashMap<>();
        args.put("mobile_phone", phone);
        args.put("type", Integer.toString(type));
        args.put("tenant_code", tenant);

        accountApi.requestDynamicCode(args)
                .enqueue(new ApiCallback<Void>() {
                    @Override
                    public void onSuccess(Call<Void> call, Response<Void> response, int statusCode) {
                        notifyObserver(true, "getDynamicCode", NO_DATA);
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                        notifyObserver(false, "getDynamicCode", NO_DATA);
                    }
                });
    }

    /**
     * Login type 2 sends the password unchanged; every other type encrypts it here first.
     * read_privacy is included.
     */
    public void login(
            int type,
            String tenant,
            String account,
            String password,
            boolean force,
            String code
    ) {
        Map<String, Object> body = buildLoginParams(type, tenant, account,
                type != 2 ? CryptoUtil.encrypt(password) : password,
                force, code, true);

        performLogin(body);
    }

    /**
     * Same as login, but encrypts the password for every type and leaves out read_privacy.
     */
    public void loginSkipDuplicates(
            int type, String tenant, String account, String password, boolean force, String code
    ) {
        Map<String, Object> body = buildLoginParams(type, tenant, account,
                CryptoUtil.encrypt(password), force, code, false);
        performLogin(body);

    }

    private Map<String, Object> buildLoginParams(int type,
                                                 final String tenant,
                                                 final String account,
                                                 String password,
                                                 boolean force,
                                                 String code,
                                                 boolean isReadPrivacy) {
        Map<String, Object> body = new HashMap<>();
        body.put("type", Integer.toString(type));
        body.put("user_name", account);
        // Types 4 and 5 encrypt the given password again with the current millisecond time
        // appended, and send that time too. For example, at time 1000 the body holds time_stamp
        // "1000" and password encrypt(password + "1000"); coming from login, the input here is
        // already the encrypted form.
        if (type == 4
                || type == 5) {
            long time = System.currentTimeMillis();
            body.put("time_stamp", String.valueOf(time));
            body.put("password", CryptoUtil.encrypt(password + time));
        } else {
            body.put("password", password);
        }

        body.put("tenant_code", tenant);
        // All values except read_privacy are strings; performLogin reads type, tenant_code and
        // user_name back out with String casts.
        body.put("skip_duplicate_entries", Boolean.toString(force));
        body.put("device_code", EnvironmentUtils.getDeviceId());
        // TextUtils.isEmpty treats null and empty alike, so code is left out in both cases.
        if (!TextUtils.isEmpty(code)) {
            // 动态码登录需要携带dynamic code
            body.put("code", code);
        }
        if (isReadPrivacy) {
            body.put("read_privacy",
                    Arrays.asList("duoxue", "e", "teacher", "mall"));
        }
        FLog.d("LoginProtocol", "start login:type=" + type + "tenant=" + tenant + " user="
                + account + " force=" + force);
        return body;
    }

    private void performLogin(Map<String, Object> body) {
        // The type is parsed back from the body so that the failure result can carry it in flag.
        int type = Integer.parseInt((String) body.get("type"));
        final String tenant = (String) body.get("tenant_code");
        final String account = (String) body.get("user_name");
        final ApiResponse<LoginError> result = new ApiResponse<>();
        result.flag = type;
        final ApiResponse<LoginResult> loginResult = new ApiResponse<>();
        accountApi.login(body).enqueue(new ApiCallback<LoginResult>() {
            @Override
            public void onSuccess(Call<LoginResult> call, Response<LoginResult> response, int statusCode) {
                LoginResult loginResultMsg = response.body();
                // Assumes a non-null body on success. Session values are committed before
                // observers are told.
                UserPrefs.getInstance().put(
                        "ticket", loginResultMsg.ticket)
                        .put("tenantId", loginResultMsg.tenantId)
                        .put("alias", loginResultMsg.alias)
                        .put("tenantCode", tenant)
                        .put("key_isOnline", true)
                        .put("SHARE_Tenant", tenant)
                        .put("nameAndtenant", account + tenant)
                        .commit();
                FLog.d("LoginProtocol", "login success");
                // flag 1 tells observers that a password change is required, 0 that it is not.
                if (loginResultMsg.needToChangePwd) {
                    loginResult.flag = 1;
                } else {
                    loginResult.flag = 0;
                }
                loginResult.data = loginResultMsg;
                notifyObserver(true,
                        "certification/center/login", loginResult);
                FLog.requestLogConfig();
            }

            @Override
            public void onFailure(Call<LoginResult> call, Throwable t, Response<LoginResult> response, int statusCode) {
                LoginError errResult = null;
                try {
                    // With no response, as on a network error, or if conversion throws
                    // IOException, data stays null. Observers still get the failure with flag set
                    // to the login type.
                    errResult = response != null ? (LoginError) retrofit.responseBodyConverter(
                            LoginError.class, LoginError.class.getAnnotations())
                            .convert(response.errorBody()) : null;
                    result.data = errResult;
                } catch (IOException e) {
                    e.printStackTrace();
                }
                notifyObserver(false,
                        "certification/center/login", result);
            }
        });
    }


    public void resetPasswordByMobile(final String tenant, String mobile, String validCode) {
        Map<String, String> body = new HashMap<>();
        body.put("tenant_code", tenant);
        body.put("mobile_phone", mobile);
        body.put("valid_code", validCode);
        accountApi.findPassword(tenant, mobile, validCode).enqueue(new ApiCallback<Map<String, String>>() {
            @Override
            public void onSuccess(Call<Map<String, String>> call, Response<Map<String, String>> response, int statusCode) {
                // On success the ticket and tenantId from the response map are stored together
                // with the tenant code before observers are told.
                Map<String, String> result = response.body();
                String tenantId = result.get("tenantId");
                String ticket = result.get("ticket");
                UserPrefs.getInstance().put("ticket", ticket).put(
                        "tenantId",
                        tenantId)
                        .put("tenantCode", tenant)
                        .commit();
                notifyObserver(true,
                        "findPwdByMobile", NO_DATA);
            }

            @Override
            public void onFailure(Call<Map<String, String>> call, Throwable t, Response<Map<String, String>> response, int statusCode) {
                notifyObserver(false,
                        "findPwdByMobile", NO_DATA);
            }

        });
    }

    public void changePassword(String password) {
        Map<String, String> body = new HashMap<>();
        // Only the encrypted new password is sent; observers get just the outcome.
        body.put("new_pass", CryptoUtil.encrypt(password));
        accountApi.changePassword(body).enqueue(new ApiCallback<Void>() {
            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int statusCode) {
                notifyObserver(true,
                        "account/changePassByBindedPhone", NO_DATA);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                notifyObserver(false,
                        "account/changePassByBindedPhone", NO_DATA);
            }
        });
    }

    public void registerObserver() {
        ((AccountManager) runtime.getManager(1)).addObserver(runtimeObserver);
        AppUsageTracker.onUsageStateChanged(false);
    }

    /**
     * When the account manager reports a usage upload, successful or not, this logs out without
     * clearing and removes itself, so it fires once per registerObserver call.
     */
    private AccountObserver runtimeObserver = new AccountObserver() {
        @Override
        public void onUploadUsage(boolean success, final UsageTask task) {
            if (runtime != null) {
                ((LoginProtocol) runtime.getManager(0)).logout(runtime, false);
                ((AccountManager) runtime.getManager(1)).removeObserver(runtimeObserver);
            }
        }
    };

    /**
     * Skipped entirely when not logged in. Whether the server call succeeds or fails, the local
     * session is cleared, observers are told the outcome, and the runtime is destroyed last.
     */
    public void logout(final AppRuntime appRuntime, final boolean clear) {
        if (AppRuntime2.isLoggedIn()) {
            accountApi.logout().enqueue(new ApiCallback<Void>(false) {
                @Override
                public void onSuccess(Call<Void> call, Response<Void> response, int statusCode) {
                    clearSession(clear);
                    notifyObserver(true,
                            "certification/center/logout", NO_DATA);
                    appRuntime.onDestroy();
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                    clearSession(clear);
                    notifyObserver(false,
                            "certification/center/logout", NO_DATA);
                    appRuntime.onDestroy();
                }
            });

        }
    }

    /**
     * Runs on both logout outcomes and resets only local state and the managers fetched by id (7
     * push, 9 badge). The clear flag is only handed on to LoginActivity.launch.
     */
    private void clearSession(boolean clear) {
        UserPrefs.getInstance().put("key_isOnline", false)
                .remove("tenantId")
                .put("ticket", "")
                .remove("is_alias_bind")
                .commit();
        DownloadCenter.getInstance().setRunning(false);
        DownloadCenter.getInstance().release();
        LoginActivity.launch(BaseApplication.getInstance(), clear, false);
        ((JPushProtocol) runtime.getManager(7)).clearPending();
        ((BadgeManager) runtime.getManager
                (9)).setBadgeCount(0);
        AppUsageTracker.onUsageStateChanged(false);
        runtime.setUserId(0L);
    }


}
