package com.zalteren.jkt48lovers;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * The app's Application for Robolectric: Parse keeps static state between tests, so it is reset
 * after each one as Parse.destroy does (package-private; its offline command cache fails to stop).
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
            Field queue = Class.forName("com.parse.Parse").getDeclaredField("eventuallyQueue");
            queue.setAccessible(true);
            queue.set(null, null);
            Class<?> core = Class.forName("com.parse.ParseCorePlugins");
            Method instance = core.getDeclaredMethod("getInstance");
            Method reset = core.getDeclaredMethod("reset");
            instance.setAccessible(true);
            reset.setAccessible(true);
            reset.invoke(instance.invoke(null));
            Method plugins = Class.forName("com.parse.ParsePlugins").getDeclaredMethod("reset");
            plugins.setAccessible(true);
            plugins.invoke(null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
