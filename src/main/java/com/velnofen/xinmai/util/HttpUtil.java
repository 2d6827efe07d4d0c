/*
 * Sends every request through one static AsyncHttpClient; each call returns at once and the
 * outcome reaches the given handler. URLs go to the client as given, with params handed on when
 * present.
 */
package com.velnofen.xinmai.util;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * 异步网络请求，url 均为完整地址
 */
public class HttpUtil {

    /**
     * 每个请求用自己的 HttpContext（共享的作父级）：httpclient 4.5 把请求所用的连接记在 context 里，
     * 并发请求共用一个 context 时会拿到别的请求已释放的连接（Connection has been shut down）
     */
    private static final AsyncHttpClient client = new AsyncHttpClient() {
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient c, HttpContext shared, HttpUriRequest request,
                                                       String contentType, ResponseHandlerInterface handler, Context context) {
            // The new BasicHttpContext reads through to the shared one, so what was set there
            // still applies, while what this request stores stays in its own context.
            return super.newAsyncHttpRequest(c, new BasicHttpContext(shared), request, contentType, handler, context);
        }
    };

    public static void get(String url, AsyncHttpResponseHandler handler) {
        client.get(url, handler);
    }

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        client.get(url, params, handler);
    }

    public static void post(String url, AsyncHttpResponseHandler handler) {
        client.post(url, handler);
    }

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        client.post(url, params, handler);
    }
}
