package com.jalvidor.base;

import com.jalvidor.base.base.ElnApplication;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Method;

/**
 * The app as the tests run it (robolectric.properties): after each test that reached the server,
 * its calls end while that test's main looper is still there, so that no late answer runs in the
 * next test's set-up, before its Backend.reset.
 */
public class TestElnApplication extends ElnApplication implements TestLifecycleApplication {
    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        if (System.getProperty("jalvidor.server") != null) {
            Backend.endCalls();
        }
    }
}
