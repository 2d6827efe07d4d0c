/*
 * Classifies the device's active network as none, Wi-Fi or mobile through ConnectivityManager, and
 * derives network availability from that class.
 */
package com.tencent.avsdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Util {
    public static final int NETTYPE_NONE = 0, NETTYPE_WIFI = 1, NETTYPE_MOBILE = 2;

    private static NetworkInfo activeNetwork(Context context) {
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }

    /** NETTYPE_NONE, NETTYPE_WIFI or NETTYPE_MOBILE */
    public static int getNetWorkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A missing network, or one that is not yet connected, counts as none.
        if (info == null || !info.isConnected())
            return NETTYPE_NONE;
        // Every connected type other than Wi-Fi, Ethernet included, is reported as mobile.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETTYPE_WIFI : NETTYPE_MOBILE;
    }

    public static boolean isNetworkAvailable(Context context) {
        return getNetWorkType(context) != NETTYPE_NONE;
    }
}
