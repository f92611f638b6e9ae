package com.jalvidor.base.base;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.util.AppUsageTracker;
import com.jalvidor.base.common.util.UserPrefs;
import com.jalvidor.base.manager.AccessManager;
import com.jalvidor.base.manager.AccountManager;
import com.jalvidor.base.manager.AliasCallback;
import com.jalvidor.base.manager.BadgeManager;
import com.jalvidor.base.manager.CommunityManager;
import com.jalvidor.base.manager.DownloadManager;
import com.jalvidor.base.manager.ExamPlanManager;
import com.jalvidor.base.manager.JPushProtocol;
import com.jalvidor.base.manager.LoginProtocol;
import com.jalvidor.base.manager.UrlApi;
import com.jalvidor.base.net.ApiCallback;
import com.jalvidor.base.net.RetrofitFactory;
import com.jalvidor.base.ui.activity.HomeActivity;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.core.AppRuntime;
import com.jalvidor.lib.core.BusinessManager;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.network.NetworkUtil;

import org.json.JSONObject;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

/**
 * The app's runtime: managers by id (0 LoginProtocol, 1 AccountManager, 2 CommunityManager,
 * 3 AccessManager, 5 ExamPlanManager, 7 JPushProtocol, 8 DownloadManager, 9 BadgeManager), the login
 * state and the activity on top.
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
                return new CommunityManager();
            case 3:
                return new AccessManager();
            case 5:
                return new ExamPlanManager();
            case 7:
                return new JPushProtocol(this);
            case 8:
                return new DownloadManager();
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
        UrlApi api = RetrofitFactory.create(AppConfig.BASE_URL).create(UrlApi.class);
        Call<ResponseBody> call = TextUtils.isEmpty(param)
                ? api.getUrl(url, new HashMap<String, String>())
                : api.postUrl(url, RequestBody.create(MediaType.parse("application/json"), param));
        call.enqueue(new ApiCallback<ResponseBody>() {
            @Override
            public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response, int statusCode) {
                answer(true, read(response.body()));
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t, Response<ResponseBody> response, int statusCode) {
                answer(false, response == null ? "" : read(response.errorBody()));
            }

            private String read(ResponseBody body) {
                try {
                    return body == null ? "" : body.string();
                } catch (IOException e) {
                    return "";
                }
            }

            private void answer(boolean ok, String body) {
                String script = "javascript:" + callback + "(" + JSONObject.quote(callId) + "," + ok + ","
                        + JSONObject.quote(body) + ")";
                for (AliasCallback c : observers(AliasCallback.class)) {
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
