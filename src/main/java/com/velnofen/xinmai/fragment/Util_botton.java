package com.velnofen.xinmai.fragment;

import android.os.SystemClock;

/**
 * 防止按钮连击
 */
public class Util_botton {

    /** a time no click can be within, so the first click always counts */
    private static long lastClickTime = -1000;

    /** true if the previous accepted click was less than 800 ms ago */
    public static synchronized boolean isFastClick() {
        long time = SystemClock.uptimeMillis();
        long d = time - lastClickTime;
        if (d > 0 && d < 800) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
