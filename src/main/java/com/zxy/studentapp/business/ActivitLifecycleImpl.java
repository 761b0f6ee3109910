/*
 * Tracks one Activity from application lifecycle callbacks. It is set on create and on resume, and
 * cleared on destroy only if the destroyed activity is the one held. Pause and stop leave it
 * unchanged, so getCurrentActivity can return a paused activity, or null.
 */
package com.zxy.studentapp.business;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 记录当前处于前台的Activity
 */
public class ActivitLifecycleImpl implements Application.ActivityLifecycleCallbacks {
    private Activity currentActivity;

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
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

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The identity check keeps a newer activity: if B is created and A is destroyed
        // afterwards, current stays B.
        if (currentActivity == activity) currentActivity = null;
    }
}
