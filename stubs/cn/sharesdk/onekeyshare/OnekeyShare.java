// Stands in for the ShareSDK library's OnekeyShare (the share sheet): it takes its settings, keeps the sheet last shown and draws nothing.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import java.util.HashMap;

public class OnekeyShare {
    public static OnekeyShare shown;
    public final HashMap<String, Object> params = new HashMap<String, Object>();

    public void disableSSOWhenAuthorize() {
        params.put("disableSSO", true);
    }

    public void setTitleUrl(String s) {
        params.put("titleUrl", s);
    }

    public void setTitle(String s) {
        params.put("title", s);
    }

    public void setText(String s) {
        params.put("text", s);
    }

    public void setImageUrl(String s) {
        params.put("imageUrl", s);
    }

    public void setUrl(String s) {
        params.put("url", s);
    }

    public void setSite(String s) {
        params.put("site", s);
    }

    public void setSiteUrl(String s) {
        params.put("siteUrl", s);
    }

    public void show(Context context) {
        shown = this;
    }
}
