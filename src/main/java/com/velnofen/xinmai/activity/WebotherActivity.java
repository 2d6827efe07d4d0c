/*
 * Shows a web page inside an in-app WebView, taking the address from the "web_url" intent extra.
 * onCreate normalizes the address, then find wires the views, configures the WebView through
 * initWebView and loads the page. MyWebViewClient keeps every navigation in this WebView and shows
 * the progress layout around each load. MyWebChromeClient moves full-screen video views onto the
 * window's decor view and back, remembering the view, its callback and the orientation between
 * show and hide. The WebView is paused and resumed together with the activity.
 */
package com.velnofen.xinmai.activity;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.velnofen.xinmai.R;
import com.velnofen.xinmai.util.StringUtils;

public class WebotherActivity extends BaseActivity {

    /**
     * Container that is hidden while a full-screen custom view covers the window, and shown again
     * when that view is dismissed.
     */
    private FrameLayout mContentView;

    /**
     * Full-screen view currently attached to the decor view; null means none is shown, which is
     * what lets onShowCustomView refuse a second one.
     */
    private View mCustomView = null;

    private MyWebChromeClient myWebChromeClient;
    private boolean fullJudge = false;

    private LinearLayout mProgressbarLayout;
    private WebView wview;
    private String url;
    private String title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_other_main);
        url = getIntent().getStringExtra("web_url");
        if(!StringUtils.isEmptyAll(url)) {
            if (url.length() > 4
                    && !"http".equals(url.substring(0, 4))) {
                url = "https://" + url;
            }
        }else{
            url="https://www.baidu.com";
        }
        initHeaderTitle("主播推荐");
        initBack();
        find();
    }

    private void find() {
        mContentView=(FrameLayout)findViewById(R.id.main_content);
        mProgressbarLayout = (LinearLayout)findViewById(R.id.progressbar_layout);
        wview = (WebView)findViewById(R.id.webview_player);
        // initWebView must run before loadUrl so the clients, the JavaScript settings and the
        // bridge are already in place for the first real page.
        initWebView();
        // Hardware acceleration is requested for the window only on API level 14 and above.
        if (getPhoneAndroidSDK() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        try {
            wview.loadUrl(url,null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Enables JavaScript, including automatic window opening, and turns off file access, zoom and
     * caching. It attaches both clients and exposes a JsObject to page scripts under the name
     * "XinMai".
     */
    private void initWebView(){
        WebSettings setting = wview.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setJavaScriptCanOpenWindowsAutomatically(true);

        setting.setPluginState(WebSettings.PluginState.ON);
        setting.setAllowFileAccess(false);
        setting.setLoadWithOverviewMode(true);
        setting.setBuiltInZoomControls(false);
        setting.setSupportZoom(false);
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        setting.setAppCacheEnabled(false); // 设置网页先不缓存

        myWebChromeClient=new MyWebChromeClient();
        wview.setWebChromeClient(myWebChromeClient);
        wview.setWebViewClient(new MyWebViewClient());
        // Bridge object for page scripts: its toString gives scripts the text "mobile", and goHelp
        // reruns find, which reconfigures the WebView and reloads the starting url.
        class JsObject {
            @Override
            @JavascriptInterface
            public String toString() { return "mobile"; }

            @JavascriptInterface public void goHelp() {
                // JavaScript interface methods are called off the UI thread, so the WebView work
                // is posted back to it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        find();
                    }
                });		}
        }
        wview.addJavascriptInterface(new JsObject(), "XinMai");
        // Loads an empty HTML document; find replaces it with the real address right after this
        // method returns.
        String data = "";
        wview.loadData(data, "text/html", null);
    }
    /**
     * Returns the running platform's API level, read from Build.VERSION.SDK_INT.
     */
    public static int getPhoneAndroidSDK() {
        int version = 0;
        try {
            version = Build.VERSION.SDK_INT;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return version;
    }
    /**
     * Keeps the custom-view state in mCustomView, mCustomViewCallback and mOriginalOrientation, so
     * onHideCustomView can undo exactly what onShowCustomView did.
     */
    class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Delegates to the three-argument form, passing the stored orientation so the screen
            // keeps its current orientation request.
            onShowCustomView(view, mOriginalOrientation, callback);
            super.onShowCustomView(view, callback);
        }

        @Override
        public void onShowCustomView(View view, int requestedOrientation,
                                     CustomViewCallback callback) {
            // Only one custom view can be shown at a time; a second request is dismissed at once
            // through its own callback.
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }
            if (getPhoneAndroidSDK() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                fullJudge=true;
                mCustomView = view;
                mCustomViewCallback = callback;
                // The orientation is saved before the view is added so that onHideCustomView can
                // restore it.
                mOriginalOrientation = getRequestedOrientation();
                ((FrameLayout) getWindow().getDecorView()).addView(view, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                // INVISIBLE rather than GONE keeps the content layout's size while the video view
                // covers the window.
                mContentView.setVisibility(View.INVISIBLE);

                setRequestedOrientation(mOriginalOrientation);
            }
        }

        @Override
        public void onHideCustomView() {
            fullJudge=false;
            // Content is made visible even when no custom view is present, before the null check
            // returns.
            mContentView.setVisibility(View.VISIBLE);

            if (mCustomView == null) {
                return;
            } else {

                mCustomView.setVisibility(View.GONE);
                ((FrameLayout) getWindow().getDecorView()).removeView(mCustomView);
                mCustomView = null;
                try {
                    // The callback tells the WebView the view is gone; if it throws, the exception
                    // is printed and the orientation is still restored.
                    mCustomViewCallback.onCustomViewHidden();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setRequestedOrientation(mOriginalOrientation);
            }
        }

        private CustomViewCallback mCustomViewCallback;
        /**
         * Starts as portrait until onShowCustomView records the activity's actual orientation
         * request.
         */
        private int mOriginalOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    }
    class MyWebViewClient extends WebViewClient{
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);// 使用自己的WebView组件来响应Url加载事件, 而不是使用默认浏览器器加载页面
            return true;
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The progress layout appears when any page starts loading and is hidden again in
            // onPageFinished.
            mProgressbarLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mProgressbarLayout.setVisibility(View.GONE);
            // The WebView is made visible whenever a page finishes loading.
            wview.setVisibility(View.VISIBLE);
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the activity lifecycle so the WebView pauses and resumes its own processing
        // along with the screen.
        wview.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        wview.onResume();
    }

}
