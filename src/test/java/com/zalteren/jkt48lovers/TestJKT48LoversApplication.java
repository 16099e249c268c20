package com.zalteren.jkt48lovers;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Method;

/**
 * The app's Application for Robolectric: Parse keeps static state between tests, so it is reset
 * after each one (Parse.destroy is package-private).
 */
public class TestJKT48LoversApplication extends JKT48LoversApplication implements TestLifecycleApplication {
    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        try {
            Method destroy = Class.forName("com.parse.Parse").getDeclaredMethod("destroy");
            destroy.setAccessible(true);
            destroy.invoke(null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
