/*
 * Sends a blocking form-encoded POST with java.net and returns the reply body as a string. Every
 * failure becomes an empty string.
 */
package com.tencent.avsdk;

import android.util.Log;

import org.apache.http.NameValuePair;

import com.velnofen.xinmai.util.IOUtil;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

public class HttpUtil {
    private static final String TAG = "HttpUtil";

    /**
     * Posts the NameValuePair elements of params as a form and waits for the reply body; "" when it fails.
     * Blocks: call it off the main thread.
     */
    public static String PostUrl(String url, List<?> params) {
        StringBuilder form = new StringBuilder();
        try {
            // Elements that are not NameValuePair are skipped without notice.
            for (Object o : params) {
                if (!(o instanceof NameValuePair))
                    continue;
                NameValuePair p = (NameValuePair) o;
                // '&' is written only between pairs, so two pairs give a=1&b=2 with no leading or
                // trailing separator.
                if (form.length() > 0)
                    form.append('&');
                // A null name or value throws inside URLEncoder.encode, which the catch below
                // turns into "".
                form.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(p.getValue(), "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading each get a 10-second limit. A timeout throws and ends as "".
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // Any status other than 200, even another 2xx code, yields "" without reading the
            // body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
                return "";
            return IOUtil.readFromStream(conn.getInputStream());
        } catch (Exception e) {
            Log.e(TAG, "PostUrl " + url, e);
            return "";
        }
    }
}
