package com.prisadex.lealcoach.base;

import android.app.Activity;

import java.util.Iterator;
import java.util.Stack;

/**
 * Keeps the stack of live activities. BaseActivity adds each activity in onCreate and removes it
 * by class in onDestroy.
 */
public class AppManager {
    private static AppManager instance;
    private final Stack<Activity> activityStack = new Stack<>();

    private AppManager() {
    }

    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * Removes every activity of this class, so no destroyed instance stays referenced.
     */
    public void removeActivity(Class<?> cls) {
        Iterator<Activity> it = activityStack.iterator();
        while (it.hasNext()) {
            if (it.next().getClass().equals(cls)) {
                it.remove();
            }
        }
    }
}
