/*
 * Unwraps HttpBaseBean2 replies for callers. A status of 1 goes to the abstract onSuccess(T), and
 * any other status goes to the onError(int, String) hook. That hook returns false by default,
 * which leads to a toast of the server's info text. A null result produces neither a callback nor
 * a toast.
 */
package com.sollerio.PileSmartMi.activity.load.callback;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.sollerio.PileSmartMi.http2.callback.SimpleCommonCallback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class SimpleCallBack<T extends HttpBaseBean2> extends SimpleCommonCallback<T> {

    public SimpleCallBack(Activity activity) {
        super(activity);
    }

    public SimpleCallBack(Fragment fragment) {
        super(fragment);
    }

    @Override
    public void onError(Call call, Response response, Exception e) {
        super.onError(call, response, e);

    }

    /**
     * 返回true表示已处理该错误，不再弹出提示
     */
    protected boolean onError(int status, String info) {
        return false;
    }

    @Override
    public void onSuccess(T result, Call call, Response response) {
        if (result != null) {
            if (result.getStatus() == 1) {
                onSuccess(result);
            } else {
                if (!onError(result.getStatus(), result.getInfo())) {
                    // The toast uses the activity held by SimpleCommonCallback.
                    Toast.makeText(activity, result.getInfo(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    protected abstract void onSuccess(T result);
}
