// Stand-in for OkGo 2.x (not served on Maven Central): only the members this app calls.
package com.lzy.okgo;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.store.PersistentCookieStore;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkGo {

    private static final long DEFAULT_TIMEOUT = 60 * 1000;
    private static Application context;
    private static OkGo instance;

    private final Handler delivery = new Handler(Looper.getMainLooper());
    private OkHttpClient okHttpClient;

    private OkGo() {
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                .build();
    }

    public static void init(Application app) {
        context = app;
    }

    public static synchronized OkGo getInstance() {
        if (instance == null) {
            instance = new OkGo();
        }
        return instance;
    }

    /**
     * In this stub this gives null until init has been called, unlike OkGo 2.x, whose getContext
     * throws an IllegalStateException that asks for OkGo.init first.
     */
    public static Context getContext() {
        return context;
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public Handler getDelivery() {
        return delivery;
    }

    /** Only CacheMode.DEFAULT exists: every request goes to the network, so the cache settings change nothing. */
    public OkGo setCacheMode(CacheMode cacheMode) {
        return this;
    }

    public OkGo setCacheTime(long cacheTime) {
        return this;
    }

    /** Logs each request and its reply code under the given tag. */
    public OkGo debug(final String tag) {
        okHttpClient = okHttpClient.newBuilder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                Log.d(tag, "--> " + request.method() + " " + request.url());
                long start = System.nanoTime();
                Response response = chain.proceed(request);
                Log.d(tag, "<-- " + response.code() + " " + request.url() + " ("
                        + TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start) + "ms)");
                return response;
            }
        }).build();
        return this;
    }

    public OkGo setCookieStore(PersistentCookieStore cookieStore) {
        okHttpClient = okHttpClient.newBuilder().cookieJar(cookieStore).build();
        return this;
    }

    public void cancelAll() {
        okHttpClient.dispatcher().cancelAll();
    }
}
