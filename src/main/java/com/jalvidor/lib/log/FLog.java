/*
 * Wraps android.util.Log so that debug lines can be muted at run time while error and wtf lines
 * always pass through. requestLogConfig fetches a map of lock flags from the server asynchronously
 * and sets the shared flag that d() reads. Until a successful reply arrives, debug output stays
 * on.
 */
package com.jalvidor.lib.log;

import android.util.Log;

import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.manager.MainApi;
import com.jalvidor.base.net.RetrofitFactory;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The app's log: one place that every class logs through. The server can switch debug lines off
 * (its "debug" log lock).
 */
public final class FLog {
    /**
     * Volatile because the network callback writes it while any logging thread may read it.
     */
    private static volatile boolean debugEnabled = true;

    private FLog() {
    }

    public static void d(String tag, String msg) {
        if (debugEnabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    /** Asks the server which log levels are locked. */
    public static void requestLogConfig() {
        RetrofitFactory.create(AppConfig.BASE_URL).create(MainApi.class).getLogLockParams()
                .enqueue(new Callback<Map<String, Boolean>>() {
                    @Override
                    public void onResponse(Call<Map<String, Boolean>> call, Response<Map<String, Boolean>> response) {
                        Map<String, Boolean> locks = response.body();
                        if (response.isSuccessful() && locks != null) {
                            // Only an explicit true under "debug" silences d(); a missing key or
                            // false turns it back on, and a failed or empty reply leaves the flag
                            // as it was.
                            debugEnabled = !Boolean.TRUE.equals(locks.get("debug"));
                        }
                    }

                    @Override
                    public void onFailure(Call<Map<String, Boolean>> call, Throwable t) {
                    }
                });
    }

    public static void e(String tag, Throwable t, String msg) {
        Log.e(tag, String.valueOf(msg), t);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void wtf(String tag, String msg) {
        Log.wtf(tag, String.valueOf(msg));
    }
}
