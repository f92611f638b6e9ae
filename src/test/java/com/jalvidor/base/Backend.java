package com.jalvidor.base;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import androidx.core.content.FileProvider;

import com.jalvidor.base.base.AppRuntime2;
import com.jalvidor.base.common.entity.UserInfo;
import com.jalvidor.base.common.util.AppUsageTracker;
import com.jalvidor.base.common.util.UserPrefs;
import com.jalvidor.base.manager.AccountManager;
import com.jalvidor.base.manager.LoginProtocol;
import com.jalvidor.base.net.RetrofitFactory;
import com.jalvidor.base.ui.activity.ManagerRegistry;
import com.jalvidor.stub.BackendServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/**
 * The backend stand-in for tests: one server for the whole JVM (the app reads its address once,
 * from the system property jalvidor.server), driven over HTTP so that every class loader sees the
 * same one.
 */
public final class Backend {
    private Backend() {
    }

    public static synchronized String url() {
        String url = System.getProperty("jalvidor.server");
        if (url == null) {
            url = BackendServer.start(0).url();
            System.setProperty("jalvidor.server", url);
        }
        return url;
    }

    /**
     * All server state back to the seed, once what earlier tests left in this JVM is gone: their
     * calls still on OkHttp's threads and the answers these posted to the main looper after
     * Robolectric emptied it (run here, a 401 for a session the reset dropped would end this test's
     * session), FileProvider's roots, kept per authority from the first test's files dir, and
     * AppUsageTracker's upload queue, whose head would wait for an answer dropped here.
     */
    public static void reset() {
        endCalls();
        List<Message> answers = new ArrayList<>();
        for (Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages"); m != null;
                m = ReflectionHelpers.getField(m, "next")) {
            if (m.getCallback() != null && m.getCallback().getClass().getName().startsWith("retrofit2.")) {
                answers.add(m);
            }
        }
        for (Message m : answers) {
            m.getTarget().removeCallbacks(m.getCallback());
        }
        ReflectionHelpers.<Collection<?>>getStaticField(AppUsageTracker.class, "uploadQueue").clear();
        Map<?, ?> roots = ReflectionHelpers.getStaticField(FileProvider.class, "sCache");
        synchronized (roots) {
            roots.clear();
        }
        call("POST", "__stub/reset");
    }

    /** Cancels the app's calls still on OkHttp's threads and waits until they are gone. */
    static void endCalls() {
        Dispatcher calls = ((OkHttpClient) RetrofitFactory.create(url()).callFactory()).dispatcher();
        calls.cancelAll();
        long deadline = System.currentTimeMillis() + 10_000;
        while (calls.runningCallsCount() + calls.queuedCallsCount() > 0 && System.currentTimeMillis() < deadline) {
            pause();
        }
    }

    /** The app version the server offers. */
    public static void serverVersion(String version) {
        call("POST", "__stub/version?version=" + version);
    }

    /** While on, the server drops the app's requests unanswered. */
    public static void unreachable(boolean on) {
        call("POST", "__stub/unreachable?on=" + on);
    }

    /** The last dynamic code the server made for this phone. */
    public static String code(String phone) {
        return call("GET", "__stub/code?mobile_phone=" + phone);
    }

    /** A GET of the app's server with the session ticket the app holds, as the app would send it. */
    public static String get(String path) {
        return call("GET", path);
    }

    private static String call(String method, String path) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url() + path).openConnection();
            c.setRequestMethod(method);
            String ticket = UserPrefs.getInstance().getString("ticket");
            if (ticket != null) {
                c.setRequestProperty("ticket", ticket);
            }
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds (answers arrive from OkHttp's threads). */
    public static void idleUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            pause();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in to the demo tenant with an account and password, as the account login does, and waits for the session. */
    public static void logIn(String account, String password) {
        UserPrefs.getInstance().remove("ticket").commit();  // isLoggedIn again only with the new ticket
        ((LoginProtocol) ManagerRegistry.getManager(0)).login(0, "demo", account, password, false, null);
        idleUntil(AppRuntime2::isLoggedIn);
    }

    /** Logs in, then fetches the user's details, as the app does after login. */
    public static void logInWithUserInfo(String account, String password) {
        logIn(account, password);
        ((AccountManager) ManagerRegistry.getManager(1)).requestUserInfo();
        idleUntil(() -> account.equals(UserInfo.getInstance(RuntimeEnvironment.getApplication()).account_code));
    }

    private static void pause() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
