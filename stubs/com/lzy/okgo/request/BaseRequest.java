// Stand-in for OkGo 2.x (not served on Maven Central): only the members this app calls.
package com.lzy.okgo.request;

import android.os.Handler;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Common part of GET and POST: url, parameters, timeouts and the two ways to run. */
public abstract class BaseRequest {

    protected final String url;
    protected final Map<String, List<String>> urlParams = new LinkedHashMap<>();
    protected final Map<String, List<File>> fileParams = new LinkedHashMap<>();
    private long readTimeOut;
    private long writeTimeOut;
    private long connectTimeout;

    protected BaseRequest(String url) {
        this.url = url;
    }

    protected void putParam(String key, String value, boolean... isReplace) {
        if (key == null || value == null) {
            return;
        }
        List<String> values = urlParams.get(key);
        if (values == null || isReplace.length == 0 || isReplace[0]) {
            values = new ArrayList<>();
            urlParams.put(key, values);
        }
        values.add(value);
    }

    protected void putFile(String key, File file) {
        if (key == null || file == null) {
            return;
        }
        List<File> files = new ArrayList<>();
        files.add(file);
        fileParams.put(key, files);
    }

    protected void setReadTimeOut(long millis) {
        readTimeOut = millis;
    }

    protected void setWriteTimeOut(long millis) {
        writeTimeOut = millis;
    }

    protected void setConnTimeOut(long millis) {
        connectTimeout = millis;
    }

    /** Builds the okhttp request with this request's parameters. */
    protected abstract Request generateRequest();

    private Call newCall() {
        OkHttpClient client = OkGo.getInstance().getOkHttpClient();
        if (readTimeOut > 0 || writeTimeOut > 0 || connectTimeout > 0) {
            OkHttpClient.Builder builder = client.newBuilder();
            if (readTimeOut > 0) builder.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
            if (writeTimeOut > 0) builder.writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS);
            if (connectTimeout > 0) builder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
            client = builder.build();
        }
        return client.newCall(generateRequest());
    }

    /** Runs the request on the calling thread and returns the raw reply. */
    public Response execute() throws IOException {
        return newCall().execute();
    }

    /** Runs the request in the background and reports to the callback on the main thread. */
    public <T> void execute(final AbsCallback<T> callback) {
        final Handler delivery = OkGo.getInstance().getDelivery();
        callback.onBefore(this);
        final Call call;
        try {
            call = newCall();
        } catch (final Exception e) {
            delivery.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(null, null, e);
                    callback.onAfter(null, e);
                }
            });
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                delivery.post(new Runnable() {
                    @Override
                    public void run() {
                        // a call ended by OkGo.cancelAll() reports no error
                        if (!call.isCanceled()) {
                            callback.onError(call, null, e);
                        }
                        callback.onAfter(null, e);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                // In this stub every reply outside 2xx goes to onError. OkGo 2.x sends only 404
                // and codes of 500 and up to onError, and passes other replies to convertSuccess.
                if (!response.isSuccessful()) {
                    response.close();
                    final Exception e = new IllegalStateException("HTTP " + response.code());
                    delivery.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(call, response, e);
                            callback.onAfter(null, e);
                        }
                    });
                    return;
                }
                try {
                    final T result = callback.convertSuccess(response);
                    delivery.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result, call, response);
                            callback.onAfter(result, null);
                        }
                    });
                } catch (final Exception e) {
                    delivery.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(call, response, e);
                            callback.onAfter(null, e);
                        }
                    });
                } finally {
                    response.close();
                }
            }
        });
    }
}
