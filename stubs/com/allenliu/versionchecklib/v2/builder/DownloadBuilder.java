// Stand-in for AllenVersionChecker (com.allenliu.versionchecklib, not served on Maven Central): only the members this app calls.
package com.allenliu.versionchecklib.v2.builder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.allenliu.versionchecklib.core.VersionDialog;
import com.allenliu.versionchecklib.v2.callback.ForceUpdateListener;
import com.allenliu.versionchecklib.v2.callback.RequestVersionListener;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * excuteMission runs the version request; its body goes to the listener on the main thread, and
 * a UIData returned from there is shown as the update dialog.
 */
public class DownloadBuilder {

    private final RequestVersionBuilder requestBuilder;
    private final RequestVersionListener listener;
    private boolean forceRedownload;
    private ForceUpdateListener forceUpdateListener;

    DownloadBuilder(RequestVersionBuilder requestBuilder, RequestVersionListener listener) {
        this.requestBuilder = requestBuilder;
        this.listener = listener;
    }

    /** true: download again even when the file is already there. */
    public DownloadBuilder setForceRedownload(boolean forceRedownload) {
        this.forceRedownload = forceRedownload;
        return this;
    }

    /** Makes the update forced: the dialog cannot be dismissed, and cancel calls the listener. */
    public DownloadBuilder setForceUpdateListener(ForceUpdateListener forceUpdateListener) {
        this.forceUpdateListener = forceUpdateListener;
        return this;
    }

    public void excuteMission(final Context context) {
        final Handler main = new Handler(Looper.getMainLooper());
        HttpUrl parsed = requestBuilder.url == null ? null : HttpUrl.parse(requestBuilder.url);
        if (parsed == null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onRequestVersionFailure("bad url: " + requestBuilder.url);
                }
            });
            return;
        }
        HttpUrl.Builder url = parsed.newBuilder();
        if (requestBuilder.params != null) {
            for (Map.Entry<String, Object> entry : requestBuilder.params.entrySet()) {
                if (entry.getValue() != null) {
                    url.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        // Always a GET with the params in the query string: requestBuilder.method is never read,
        // whereas the library sends a POST or a JSON body when that method is set.
        Request request = new Request.Builder().url(url.build()).get().build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onRequestVersionFailure(e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                final String body;
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    body = response.body() == null ? "" : response.body().string();
                } catch (final IOException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onRequestVersionFailure(e.getMessage());
                        }
                    });
                    return;
                } finally {
                    response.close();
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        UIData uiData = listener.onRequestVersionSuccess(body);
                        if (uiData == null) {
                            return;
                        }
                        Runnable onForcedCancel = forceUpdateListener == null ? null : new Runnable() {
                            @Override
                            public void run() {
                                forceUpdateListener.onShouldForceUpdate();
                            }
                        };
                        VersionDialog.show(context, uiData.getTitle(), uiData.getContent(),
                                uiData.getDownloadUrl(), forceRedownload, onForcedCancel);
                    }
                });
            }
        });
    }
}
