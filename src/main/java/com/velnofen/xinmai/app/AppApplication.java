/*
 * Application object that keeps a static reference to itself and, after QavsdkApplication's own
 * onCreate, sets up the global ImageLoader once at start-up.
 */
package com.velnofen.xinmai.app;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.avsdk.QavsdkApplication;

public class AppApplication extends QavsdkApplication {

    private static AppApplication instance;

    /** set here, before anything can read it in a static initialiser */
    public AppApplication() {
        instance = this;
    }

    public static AppApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Images load at below-normal thread priority, keep one size per image in memory, use MD5
        // file names on disk, and run newest request first (LIFO), so the rows just scrolled to
        // load before older ones.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).build());
    }
}
