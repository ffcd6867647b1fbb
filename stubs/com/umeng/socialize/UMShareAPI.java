// Stand-in for Umeng social sign-in (not served on Maven Central): only the members this app calls; no real login behind it.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Sign-in stand-in: doOauthVerify reports onStart, then onComplete with an id and token made from
 * the platform and an id kept for this install, on the main thread.
 */
public class UMShareAPI {

    private static UMShareAPI instance;
    private final Context appContext;

    private UMShareAPI(Context context) {
        this.appContext = context.getApplicationContext();
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI(context);
        }
        return instance;
    }

    /**
     * Never opens the platform's sign-in or contacts it, unlike Umeng, which runs the real
     * authorisation; here onComplete always follows with made-up ids and no error or cancel.
     */
    public void doOauthVerify(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final String prefix = platform.name().toLowerCase(java.util.Locale.US);
        final String installId = installId();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                Map<String, String> data = new HashMap<>();
                String openid = prefix + "_openid_" + installId;
                String token = prefix + "_token_" + installId;
                data.put("uid", openid);
                data.put("openid", openid);
                data.put("accessToken", token);
                data.put("access_token", token);
                data.put("iconurl", "");
                listener.onComplete(platform, 0, data);
            }
        });
    }

    /**
     * Empty here; in Umeng this passes the platform's sign-in result back to the waiting listener.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private synchronized String installId() {
        SharedPreferences prefs = appContext.getSharedPreferences("umeng_standin", Context.MODE_PRIVATE);
        String id = prefs.getString("install_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("install_id", id).apply();
        }
        return id;
    }
}
