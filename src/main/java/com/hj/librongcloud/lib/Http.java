/*
 * Sends form and JSON POST requests through one shared OkHttp client. postRongCloud builds a form
 * body, copies the headers, rewrites the host through host and queues the call, then reports back
 * through HttpCallBack. postJson blocks on the calling thread and returns the body text. Both use
 * headers to copy a map onto the request builder. host reads the server.url system property on
 * every call, so setting it at run time redirects later form requests.
 */
package com.hj.librongcloud.lib;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class Http {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Both methods use this one client, so their requests share its connection pool and dispatcher
     * threads.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Exactly one of the two methods runs per postRongCloud call. onException runs for a bad URL
     * or header, on the caller's thread, or for a network failure. onSuccess runs for any HTTP
     * reply, whatever its status code.
     */
    public interface HttpCallBack {
        /**
         * The Response arrives open; the callback owns it and must read or close its body.
         */
        void onSuccess(Response response);

        void onException(Exception e);
    }

    /**
     * The one place that reads the system property server.url (e.g. http://127.0.0.1:8080). When
     * it is set, it replaces the scheme://host[:port] part of url and the path is kept; otherwise
     * url is returned unchanged.
     */
    public static String host(String url) {
        String server = System.getProperty("server.url");
        if (server == null || server.isEmpty() || url == null) {
            return url;
        }
        int scheme = url.indexOf("://");
        if (scheme < 0) {
            return url;
        }
        int path = url.indexOf('/', scheme + 3);
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return path < 0 ? server : server + url.substring(path);
    }

    /** Form POST with the given headers, in the background; the callback runs on the network thread. */
    public static void postRongCloud(String url, Map<String, String> header, Map<String, String> form,
                                     final HttpCallBack callBack) {
        FormBody.Builder body = new FormBody.Builder();
        if (form != null) {
            for (Map.Entry<String, String> entry : form.entrySet()) {
                body.add(entry.getKey(), entry.getValue());
            }
        }
        Request request;
        try {
            // Request.Builder rejects a malformed URL or header with IllegalArgumentException.
            // Catching it here reports the error through the callback instead of throwing to the
            // caller, and no call is queued.
            request = headers(new Request.Builder().url(host(url)), header).post(body.build()).build();
        } catch (IllegalArgumentException e) {
            callBack.onException(e);
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack.onException(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                callBack.onSuccess(response);
            }
        });
    }

    /** JSON POST with the given headers on the calling thread; returns the reply body. */
    public static String postJson(String url, String json, Map<String, String> header) throws IOException {
        // Unlike postRongCloud, the url is used as given and is not passed through host.
        Request request = headers(new Request.Builder().url(url), header)
                .post(RequestBody.create(JSON, json))
                .build();
        Response response = client.newCall(request).execute();
        try {
            // Non-2xx replies are not errors here: their body text is returned too, and only
            // transport failures surface as IOException. The close in finally releases the
            // connection even if reading the body fails.
            return response.body() == null ? "" : response.body().string();
        } finally {
            response.close();
        }
    }

    private static Request.Builder headers(Request.Builder builder, Map<String, String> header) {
        if (header != null) {
            for (Map.Entry<String, String> entry : header.entrySet()) {
                // header replaces any earlier value with the same name, and OkHttp header names
                // ignore case. Map keys that differ only in case therefore end as one header, and
                // the entry iterated last wins.
                builder.header(entry.getKey(), entry.getValue());
            }
        }
        return builder;
    }
}
