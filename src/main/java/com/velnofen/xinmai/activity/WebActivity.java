/*
 * Shows a web page in an in-app WebView and lets the user share it through OnekeyShare. onCreate
 * reads the address, title and share image from the launching intent, normalises the address, sets
 * up the header and share button, then loads the page. Links clicked inside the page stay in this
 * WebView, and a progress layout is visible from page start to page finish. The share button
 * passes the same address, title and image to the share sheet, and the WebView is paused and
 * resumed with the activity.
 */
package com.velnofen.xinmai.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.velnofen.xinmai.R;
import com.velnofen.xinmai.util.StringUtils;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

/**
 * 网页（广告、推广、链接麦圈），可分享
 */
public class WebActivity extends BaseActivity {

    private View mProgressbarLayout;
    private WebView wview;
    private String url;
    private String title;
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_main);
        // "web_url" is tried first and "url" only when it is empty, so callers may use either key;
        // SerachAdapter sends web_url and MyMaiquanAdapter sends url.
        url = getIntent().getStringExtra("web_url");
        if (StringUtils.isEmptyAll(url)) {
            url = getIntent().getStringExtra("url");
        }
        title = getIntent().getStringExtra("title");
        path = getIntent().getStringExtra("path");
        if (StringUtils.isEmptyAll(url)) {
            url = "";
        } else if (!url.startsWith("http")) {
            url = "http://" + url;
        }
        initHeaderTitle(title != null ? title : "");
        initBack();
        ((TextView) findViewById(R.id.release)).setText("分享");
        // The share label is set on R.id.release, but clicks are caught on right_layout and
        // handled in onClick.
        addOnClickListener(R.id.right_layout);
        mProgressbarLayout = findViewById(R.id.progressbar_layout);
        wview = (WebView) findViewById(R.id.webview_player);
        WebSettings setting = wview.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        setting.setLoadWithOverviewMode(true);
        setting.setSupportZoom(false);
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        wview.setWebChromeClient(new WebChromeClient());
        wview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);// 使用自己的WebView组件来响应Url加载事件
                // Returning true after loadUrl keeps navigation inside this WebView rather than
                // handing the link elsewhere.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mProgressbarLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mProgressbarLayout.setVisibility(View.GONE);
            }
        });
        // With an empty address the WebView stays blank instead of loading "".
        if (url.length() > 0) {
            wview.loadUrl(url);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.right_layout) {
            showShare();
        }
        // The base class still receives every click after the share check.
        super.onClick(v);
    }

    private void showShare() {
        // The SDK is initialised on each share, before the share sheet is built.
        ShareSDK.initSDK(mContext);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setTitleUrl(url);
        oks.setTitle(title);
        oks.setText(title);
        oks.setImageUrl(path);
        oks.setUrl(url);
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl(url);
        oks.show(mContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing the WebView with the activity pauses the page's extra processing while it is
        // hidden; onResume restarts it.
        wview.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        wview.onResume();
    }
}
