/*
 * Builds OkGo GET and POST requests against one base address and, whenever LoginUserBean reports a
 * login, adds the user's mid, time and sign parameters. The requests are returned unexecuted, so
 * callers can add their own parameters and then run them. A spinner dialog helper is provided for
 * callers to show alongside those requests.
 */
package com.sollerio.PileSmartMi.http2;

import android.content.Context;

import com.sollerio.PileSmartMi.bean.LoginUserBean;
import com.hj.librongcloud.lib.Http;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

public class HttpX {

    public static PostRequest post(String method) {
        String url = Http.host("https://server.example/app/") + method;
        PostRequest postRequest;
        // Login state is read when the request is built, so a request built before login stays
        // unsigned even if it is executed later.
        if (LoginUserBean.getInstance().isLogin()) {
            String mid = LoginUserBean.getInstance().getMid();
            postRequest = OkGo.post(url)
                    .params("mid", mid)
                    .params("time", LoginUserBean.getInstance().getTime())
                    .params("sign", LoginUserBean.getInstance().getSign());
        } else {
            postRequest = OkGo.post(url);
        }
        return postRequest;
    }

    public static GetRequest get(String method) {
        String url = Http.host("https://server.example/app/") + method;
        GetRequest getRequest;
        if (LoginUserBean.getInstance().isLogin()) {
            String mid = LoginUserBean.getInstance().getMid();
            getRequest = OkGo.get(url)
                    .params("mid", mid)
                    .params("time", LoginUserBean.getInstance().getTime())
                    .params("sign", LoginUserBean.getInstance().getSign());
        } else {
            getRequest = OkGo.get(url);
        }
        return getRequest;
    }

    /**
     * The dialog is shown at once and the user can cancel it. The caller keeps the returned handle
     * and must dismiss it when the request ends.
     */
    public static KProgressHUD showProgressDialog(Context context) {
        return KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
    }
}
