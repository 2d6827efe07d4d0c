// Stands in for the Pgyer SDK's AppBean (a published version of the app).
package com.pgyersdk.javabean;

public class AppBean {
    private String downloadURL;

    public String getDownloadURL() {
        return downloadURL;
    }

    public void setDownloadURL(String url) {
        downloadURL = url;
    }
}
