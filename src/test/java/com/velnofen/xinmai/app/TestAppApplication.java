package com.velnofen.xinmai.app;

import com.nostra13.universalimageloader.core.ImageLoader;

/** Robolectric makes this in place of AppApplication for each test. The image loader is one per process and the last
 * test's screens may use it until the next test starts, so it is destroyed here, just before the new application inits it. */
public class TestAppApplication extends AppApplication {
    @Override
    public void onCreate() {
        if (ImageLoader.getInstance().isInited()) ImageLoader.getInstance().destroy();
        super.onCreate();
    }
}
