/*
 * Builds Retrofit instances that share a single OkHttpClient and a main-thread Handler. Every
 * service therefore sends the session ticket header and gets its callbacks on the UI thread.
 */
package com.jalvidor.base.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jalvidor.base.common.util.UserPrefs;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit instances for the server: Gson bodies, the session ticket in a header, callbacks on the
 * main thread.
 */
public final class RetrofitFactory {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .addInterceptor(chain -> {
                Request.Builder request = chain.request().newBuilder();
                // The ticket is read on every request, so a ticket saved or cleared later applies
                // to the next call. A missing or empty ticket sends no header.
                String ticket = UserPrefs.getInstance().getString("ticket");
                if (!TextUtils.isEmpty(ticket)) {
                    request.header("ticket", ticket);
                }
                return chain.proceed(request.build());
            })
            .build();

    private RetrofitFactory() {
    }

    public static Retrofit create(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(CLIENT)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(MAIN::post)
                .build();
    }
}
