package com.jalvidor.base;

import com.jalvidor.stub.BackendServer;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start command (mvn -q test-compile exec:exec@launch): starts the backend stand-in on
 * 127.0.0.1, points the app at it and runs the app in Robolectric from its launcher (AppLauncher).
 */
public final class LaunchApp {
    public static void main(String[] args) throws Exception {
        BackendServer server = BackendServer.start(0);
        System.setProperty("jalvidor.server", server.url());
        System.out.println("backend stand-in on " + server.url());
        Result r = new JUnitCore().run(Request.method(AppLauncher.class, "launch"));
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTestHeader() + ": " + f.getMessage());
            System.err.println(f.getTrace());
        }
        System.out.println("LaunchApp: " + (r.wasSuccessful() ? "OK" : "FAILED") + " in " + r.getRunTime() + " ms");
        server.stop();
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
