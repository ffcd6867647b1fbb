// Stand-in for OkGo 2.x (not served on Maven Central): only the members this app calls.
package com.lzy.okgo.request;

import java.io.File;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/** POST: the parameters go as a form, multipart when a file is among them. */
public class PostRequest<T> extends BaseRequest {

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest<T> params(String key, String value, boolean... isReplace) {
        putParam(key, value, isReplace);
        return this;
    }

    public PostRequest<T> params(String key, int value, boolean... isReplace) {
        putParam(key, String.valueOf(value), isReplace);
        return this;
    }

    public PostRequest<T> params(String key, boolean value, boolean... isReplace) {
        putParam(key, String.valueOf(value), isReplace);
        return this;
    }

    public PostRequest<T> params(String key, File file) {
        putFile(key, file);
        return this;
    }

    public PostRequest<T> readTimeOut(long millis) {
        setReadTimeOut(millis);
        return this;
    }

    public PostRequest<T> writeTimeOut(long millis) {
        setWriteTimeOut(millis);
        return this;
    }

    public PostRequest<T> connTimeOut(long millis) {
        setConnTimeOut(millis);
        return this;
    }

    @Override
    protected Request generateRequest() {
        RequestBody body;
        if (fileParams.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, List<String>> entry : urlParams.entrySet()) {
                for (String value : entry.getValue()) {
                    form.add(entry.getKey(), value);
                }
            }
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, List<String>> entry : urlParams.entrySet()) {
                for (String value : entry.getValue()) {
                    multipart.addFormDataPart(entry.getKey(), value);
                }
            }
            for (Map.Entry<String, List<File>> entry : fileParams.entrySet()) {
                for (File file : entry.getValue()) {
                    String type = URLConnection.guessContentTypeFromName(file.getName());
                    MediaType mediaType = MediaType.parse(type == null ? "application/octet-stream" : type);
                    multipart.addFormDataPart(entry.getKey(), file.getName(), RequestBody.create(mediaType, file));
                }
            }
            body = multipart.build();
        }
        return new Request.Builder().url(url).post(body).build();
    }
}
