// Stand-in for OkGo 2.x (not served on Maven Central): only the members this app calls.
package com.lzy.okgo.callback;

import com.lzy.okgo.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Callback of an asynchronous request. convertSuccess runs on the network thread; onBefore,
 * onSuccess, onError and onAfter run on the main thread.
 */
public abstract class AbsCallback<T> {

    public void onBefore(BaseRequest request) {
    }

    /** Turns the reply into T. A thrown exception ends in onError. */
    public abstract T convertSuccess(Response response) throws Exception;

    public abstract void onSuccess(T t, Call call, Response response);

    public void onError(Call call, Response response, Exception e) {
    }

    /** Runs last, after onSuccess or onError. */
    public void onAfter(T t, Exception e) {
    }
}
