/*
 * Tracks every live activity through the lifecycle callbacks that JcApplication registers, so
 * closeApp can finish them all at once. Only the created and destroyed callbacks change state; the
 * others are empty.
 */
package com.telvanex.webview.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录应用打开的Activity，关闭应用时全部结束
 */
public class ScheduledCloser implements Application.ActivityLifecycleCallbacks {
    /**
     * Eager singleton, so the instance registered by JcApplication is the same one whose closeApp
     * is called elsewhere.
     */
    private static final ScheduledCloser INSTANCE = new ScheduledCloser();

    /**
     * Kept in creation order. Lifecycle callbacks arrive on the main thread, which is why a plain
     * ArrayList is used.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static ScheduledCloser getInstance() {
        return INSTANCE;
    }

    public void closeApp() {
        // Iterates over a copy so that removals made by onActivityDestroyed cannot disturb the
        // loop.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Removal goes by equality; an activity that was never added leaves the list unchanged.
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
