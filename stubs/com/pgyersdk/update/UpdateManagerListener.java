// Stands in for the Pgyer SDK's UpdateManagerListener (told whether a newer version is out, with helpers
// to read it and fetch it).
package com.pgyersdk.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.pgyersdk.javabean.AppBean;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UpdateManagerListener {
    public abstract void onUpdateAvailable(String result);

    public abstract void onNoUpdateAvailable();

    /** reads {"data":{"downloadURL":...}} */
    public static AppBean getAppBeanFromString(String result) {
        AppBean bean = new AppBean();
        try {
            bean.setDownloadURL(new JSONObject(result).getJSONObject("data").optString("downloadURL"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }

    public static void startDownloadTask(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
