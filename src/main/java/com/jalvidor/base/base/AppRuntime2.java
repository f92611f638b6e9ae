package com.jalvidor.base.base;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.jalvidor.base.common.util.AppUsageTracker;
import com.jalvidor.base.common.util.UserPrefs;
import com.jalvidor.base.manager.AccessManager;
import com.jalvidor.base.manager.AccountManager;
import com.jalvidor.base.manager.BadgeManager;
import com.jalvidor.base.manager.JPushProtocol;
import com.jalvidor.base.manager.LoginProtocol;
import com.jalvidor.base.ui.activity.HomeActivity;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.core.AppRuntime;
import com.jalvidor.lib.core.BusinessManager;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.network.NetworkUtil;

import java.lang.ref.WeakReference;

/**
 * The app's runtime: managers by id (0 LoginProtocol, 1 AccountManager, 3 AccessManager,
 * 7 JPushProtocol, 9 BadgeManager), the login state and the activity on top.
 */
public class AppRuntime2 extends AppRuntime implements Application.ActivityLifecycleCallbacks {
    private long userId;
    private int startedActivities;
    private WeakReference<Activity> topActivity = new WeakReference<>(null);

    public AppRuntime2(Application app) {
        app.registerActivityLifecycleCallbacks(this);
    }

    @Override
    protected BusinessManager createManager(int id) {
        switch (id) {
            case 0:
                return new LoginProtocol(this);
            case 1:
                return new AccountManager();
            case 2:
                return new com.jalvidor.base.manager.CommunityManager();
            case 3:
                return new AccessManager();
            case 5:
                return new com.jalvidor.base.manager.ExamPlanManager();
            case 8:
                return new com.jalvidor.base.manager.DownloadManager();
            case 7:
                return new JPushProtocol(this);
            case 9:
                return new BadgeManager();
            default:
                return null;
        }
    }

    /** A session exists: a ticket is stored and the user is marked online. */
    public static boolean isLoggedIn() {
        UserPrefs prefs = UserPrefs.getInstance();
        return !TextUtils.isEmpty(prefs.getString("ticket")) && prefs.getBoolean("key_isOnline", false);
    }

    public static boolean isOffline() {
        return !NetworkUtil.isNetworkConnected(BaseApplication.getInstance());
    }

    /** Some activity of the app is in the foreground. */
    public static boolean isAppActive() {
        AppRuntime runtime = current();
        return runtime instanceof AppRuntime2 && ((AppRuntime2) runtime).startedActivities > 0;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * AppUsageTracker tells the runtime each time the app stops being used (also when logged
     * out); the runtime keeps no state of its own that depends on it, so it only logs it.
     */
    public void onAppNotInUse() {
        FLog.d("AppRuntime2", "app not in use, started activities: " + startedActivities);
    }

    /**
     * A web page's call to the server (the bridge's app_call): GET url when param is empty, else
     * POST param as its JSON body. The answer goes to the AliasCallbacks under tag, as the script
     * "javascript:callback(callId, ok, body)" that hands it to the page.
     */
    public void dispatchAppCall(final String tag, String url, final String callId, String param, final String callback) {
        com.jalvidor.base.manager.UrlApi api = com.jalvidor.base.net.RetrofitFactory
                .create(com.jalvidor.base.common.AppConfig.BASE_URL).create(com.jalvidor.base.manager.UrlApi.class);
        retrofit2.Call<okhttp3.ResponseBody> call = TextUtils.isEmpty(param)
                ? api.getUrl(url, new java.util.HashMap<String, String>())
                : api.postUrl(url, okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json"), param));
        call.enqueue(new com.jalvidor.base.net.ApiCallback<okhttp3.ResponseBody>() {
            @Override
            public void onSuccess(retrofit2.Call<okhttp3.ResponseBody> call, retrofit2.Response<okhttp3.ResponseBody> response, int statusCode) {
                answer(true, read(response.body()));
            }

            @Override
            public void onFailure(retrofit2.Call<okhttp3.ResponseBody> call, Throwable t, retrofit2.Response<okhttp3.ResponseBody> response, int statusCode) {
                answer(false, response == null ? "" : read(response.errorBody()));
            }

            private String read(okhttp3.ResponseBody body) {
                try {
                    return body == null ? "" : body.string();
                } catch (java.io.IOException e) {
                    return "";
                }
            }

            private void answer(boolean ok, String body) {
                String script = "javascript:" + callback + "(" + org.json.JSONObject.quote(callId) + "," + ok + ","
                        + org.json.JSONObject.quote(body) + ")";
                for (com.jalvidor.base.manager.AliasCallback c : observers(com.jalvidor.base.manager.AliasCallback.class)) {
                    c.onAliasResult(ok, tag, script);
                }
            }
        });
    }

    public Activity getTopActivity() {
        return topActivity.get();
    }

    /** A logged-in user without a network goes on to home, where downloaded courses still open. */
    public void handleOffline(Activity activity) {
        Intent intent = new Intent(activity, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
        AppUsageTracker.sendInUse();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        topActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
        AppUsageTracker.sendCheckNotInUse();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
