package com.velnofen.xinmai.app;

import android.app.Activity;
import android.os.Bundle;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/** Robolectric makes this in place of AppApplication for each test. The image loader is one per process and the last
 * test's screens may use it until the next test starts, so it is destroyed here, just before the new application inits it.
 * It also keeps the test's screens that are not yet destroyed, for the test to close at its end. */
public class TestAppApplication extends AppApplication {
    public static final List<Activity> screens = new ArrayList<>();

    @Override
    public void onCreate() {
        if (ImageLoader.getInstance().isInited()) ImageLoader.getInstance().destroy();
        screens.clear();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { screens.add(a); }
            public void onActivityDestroyed(Activity a) { screens.remove(a); }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
        });
        super.onCreate();
    }
}
