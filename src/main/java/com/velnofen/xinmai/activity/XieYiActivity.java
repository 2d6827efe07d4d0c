/*
 * Shows the user registration agreement from an HTML file bundled in the app's assets, inside a
 * MyWebView. The client returns true for every link after reloading that same asset page, so taps
 * never leave the agreement.
 */
package com.velnofen.xinmai.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velnofen.xinmai.R;
import com.velnofen.xinmai.view.MyWebView;

public class XieYiActivity extends BaseActivity {

    private MyWebView wview;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xieyi);
        initHeaderTitle("用户注册协议");
        initBack();
        find();
    }

    private void find() {
        wview=(MyWebView) findViewById(R.id.webXieYi);
        wview.loadUrl(" file:///android_asset/xieyi.html ");
        wview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Whatever the link target is, it is ignored and the agreement page is loaded
                // again instead.
                view.loadUrl(" file:///android_asset/xieyi.html ");
                return true;
            }
        });
    }
}
