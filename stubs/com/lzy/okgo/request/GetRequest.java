// Stand-in for OkGo 2.x (not served on Maven Central): only the members this app calls.
package com.lzy.okgo.request;

import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/** GET: the parameters go into the query string. */
public class GetRequest extends BaseRequest {

    public GetRequest(String url) {
        super(url);
    }

    public GetRequest params(String key, String value, boolean... isReplace) {
        putParam(key, value, isReplace);
        return this;
    }

    public GetRequest params(String key, int value, boolean... isReplace) {
        putParam(key, String.valueOf(value), isReplace);
        return this;
    }

    @Override
    protected Request generateRequest() {
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) {
            throw new IllegalArgumentException("bad url: " + url);
        }
        HttpUrl.Builder builder = parsed.newBuilder();
        for (Map.Entry<String, List<String>> entry : urlParams.entrySet()) {
            for (String value : entry.getValue()) {
                builder.addQueryParameter(entry.getKey(), value);
            }
        }
        return new Request.Builder().url(builder.build()).get().build();
    }
}
