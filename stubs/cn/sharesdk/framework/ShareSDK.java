// Stands in for the ShareSDK library's ShareSDK (sharing and third-party sign-in): nothing to set up here.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    public static void initSDK(Context context) {
    }

    /** the platform of that name, e.g. "QQ" or "Wechat" */
    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
