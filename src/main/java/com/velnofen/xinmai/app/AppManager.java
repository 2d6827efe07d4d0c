/*
 * Keeps a process-wide list of open activities, created lazily by getAppManager; activities add
 * and remove themselves, and it can finish every activity of one class or all of them.
 */
package com.velnofen.xinmai.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 已打开页面的栈，用于按类关闭页面或退出程序
 */
public class AppManager {

    private static AppManager instance;
    private final List<Activity> activities = new ArrayList<Activity>();

    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** 关闭该类的所有页面 */
    public void finishActivity(Class<?> cls) {
        // Loops over a copy so the list can change while looping, for example if finishing leads
        // to removeActivity; the class must match exactly, so subclasses are not finished.
        for (Activity a : new ArrayList<Activity>(activities)) {
            if (a.getClass() == cls) {
                a.finish();
            }
        }
    }

    public void finishAllActivity() {
        // Same copy, for the same reason.
        for (Activity a : new ArrayList<Activity>(activities)) {
            a.finish();
        }
    }
}
