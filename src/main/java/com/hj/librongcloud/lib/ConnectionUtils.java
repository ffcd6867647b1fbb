/*
 * Connects the current user to RongIM, fetching a login token from the server API when none is
 * cached. The constructor registers the user with the kit, and setUserInfoProvider must be chained
 * before connect(Context) for a provider to be installed. connect(Context) logs out a different
 * previous user and does nothing when already connected. Otherwise it reuses the static token, or
 * reads the app key and secret from manifest meta-data and fetches a token on a background thread
 * whose callback then connects.
 */
package com.hj.librongcloud.lib;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONObject;

public class ConnectionUtils {
    /**
     * Static, so it is shared by every instance; null or empty means a token must be fetched
     * before connecting.
     */
    private static String token;
    /**
     * Set only through setUserInfoProvider; while it is empty, connect(String) installs no user
     * info provider.
     */
    private String userInfoUrl;
    private Map<String, String> header;
    private JSONObject bodyJson;
    private UserInfo currentUser;

    public ConnectionUtils(UserInfo currentUser, boolean debug) {
        this.currentUser=currentUser;
        RongIM.getInstance().
                setCurrentUserInfo(currentUser);
    }

    public void connect(Context context) {
        // A differing user id means another account was logged in, so its conversations are
        // cleared and it is logged out before this user connects.
        if (!currentUser.getUserId().equals(RongIM.getInstance().getCurrentUserId())){
            removeConversation();
            RongIM.getInstance().logout();
            // the cached token belongs to the previous user
            token = null;
        }else if (isConnected()){
            // The same user is already connected or connecting, so a repeated call does not open a
            // second connection.
            return;
        }
        if (TextUtils.isEmpty(token)) {
            final String appKey = getMetaDataAppKey(context);
            final String appSecret = getMetaDataAppSecret(context);
            // Both values are needed to sign the token request, so a missing meta-data entry fails
            // here on the calling thread rather than in the background request.
            if (appKey == null || appSecret == null) {
                throw new RuntimeException("请配置融云key secret");
            }
            // connect(Context) returns at once; the real connect happens later, in the callback of
            // the token request.
            new Thread() {
                @Override
                public void run() {
                    getToken(appKey, appSecret);
                }
            }.start();
            return;
        }
        connect(token);
    }

    private boolean isConnected() {
        RongIMClient.ConnectionStatusListener.ConnectionStatus currentConnectionStatus = RongIM.getInstance()
                .getCurrentConnectionStatus();
        // CONNECTING counts as connected, so a call made during the handshake does not start
        // another connection.
        if (currentConnectionStatus == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED
                || currentConnectionStatus == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTING) {
            return true;
        }else {
            return false;
        }
    }

    /**
     * Reads RONG_CLOUD_APP_KEY from the application's manifest meta-data, logging a hint and
     * returning null when the package cannot be found; the secret lookup below works the same way.
     */
    private static String getMetaDataAppKey(Context context) {
        String key = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            key = appInfo.metaData.getString("RONG_CLOUD_APP_KEY");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Log.e("Rong Cloud Connect", "androidmanifest.xml中添加 application " +
                    "添加metadta RONG_CLOUD_APP_KEY");
        }
        return key;
    }

    private static String getMetaDataAppSecret(Context context) {
        String secret = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            secret = appInfo.metaData.getString("RONG_CLOUD_APP_SECRET");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Log.e("Rong Cloud Connect", "androidmanifest.xml中添加 application " +
                    "添加metadta RONG_CLOUD_APP_SECRET");
        }
        return secret;
    }

    /**
     * Builds a signed form POST for the current user's token, using a fresh nonce and timestamp
     * for each request; null name and portrait are sent as empty strings.
     */
    private void getToken(final String appKey, final String appSecret) {
        String nonce = StringUtils.getNonce();
        String timestamp = StringUtils.getTimestamp();
        HashMap<String, String> header = new HashMap<>();
        header.put("Content-Type", "application/x-www-form-urlencoded");
        header.put("App-Key", appKey);
        header.put("Nonce", nonce);
        header.put("Timestamp", timestamp);
        header.put("Signature", getSignature(appSecret, nonce, timestamp));
        HashMap<String, String> value = new HashMap<>();
        value.put("name", currentUser.getName()==null?"":currentUser.getName());
        value.put("userId", currentUser.getUserId());
        value.put("portraitUri", currentUser.getPortraitUri()==null?"":currentUser.getPortraitUri().toString());
        Http.postRongCloud("https://api.cn.ronghub.com/user/getToken.json", header, value, new Http.HttpCallBack() {
            @Override
            public void onSuccess(Response response) {
                log("onSuccess() called with: response = [" + response + "]");
                try {
                    String s = response.body().string();
                    // The body must be JSON with a token field. On success the token is cached
                    // statically and used right away, while any read or parse failure is only
                    // printed and leaves the user unconnected.
                    ConnectionUtils.token = new JSONObject(s).getString("token");
                    connect(token);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onException(Exception exception) {
                // Network failures are only logged; the token stays empty, so the next
                // connect(Context) call fetches again.
                log("onException() called with: exception = [" + exception + "]");
            }
        });
    }

    private void log(String s) {
        Log.w(ConnectionUtils.class.getSimpleName(), s);
    }

    /**
     * Starts the kit connection with the token, then installs the user info provider only if a URL
     * was configured, passing the current header map and body object.
     */
    private void connect(String token) {
        RongIM.connect(token, new CloudConnectCallBack());
        if (!TextUtils.isEmpty(userInfoUrl)){
            RongIM.setUserInfoProvider(new RongUserInfoProvider(userInfoUrl, header,bodyJson), true);
        }
    }

    private void removeConversation() {
        // Fetches every stored conversation asynchronously and removes each one; a null or empty
        // list and fetch errors are ignored.
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                if (conversations == null || conversations.size() == 0) return;
                int size = conversations.size();
                for (int i = 0; i < size; i++) {
                    Conversation conversation = conversations.get(i);
                    RongIMClient.getInstance().removeConversation(conversation.getConversationType(),conversation.getTargetId(),null);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    private String getSignature(String appSecret, String nonce, String timestamp) {

        // The signature input is secret, nonce and timestamp joined in that order; for example,
        // secret abc, nonce 42 and timestamp 1000 give abc421000, which StringUtils.getSha1 then
        // hashes.
        String append = appSecret + nonce + timestamp;
        return StringUtils.getSha1(append);
    }

    /**
     * Receives the outcome of RongIM.connect and only logs it; an incorrect token triggers no
     * retry or refresh.
     */
    private class CloudConnectCallBack extends RongIMClient.ConnectCallback {

        @Override
        public void onTokenIncorrect() {
            log("onTokenIncorrect() called with: ");
        }

        @Override
        public void onSuccess(String s) {
            log("onSuccess() called with: s = [" + s + "]");
        }

        @Override
        public void onError(RongIMClient.ErrorCode errorCode) {
            log("onError() called with: errorCode = [" + errorCode + "]");
        }
    }

    /**
     * Stores the endpoint, headers and request body used to resolve user info, and returns this so
     * the call can be chained before connect(Context).
     */
    public ConnectionUtils setUserInfoProvider(String url, Map<String, String> header,JSONObject bodyJson) {
        this.header = header;
        this.userInfoUrl = url;
        this.bodyJson=bodyJson;
        return this;
    }

    public class RongUserInfoProvider implements RongIM.UserInfoProvider {
        String userInfoUrl;
        Map<String, String> header;
        JSONObject bodyJson;

        public RongUserInfoProvider(String url, Map<String, String> header, JSONObject bodyJSONObject) {
            this.userInfoUrl = url;
            this.header = header;
            this.bodyJson=bodyJSONObject;
        }

        @Override
        public UserInfo getUserInfo(String s) {
            // The same body object is reused across lookups, so userID is overwritten on each call
            // and any caller-supplied fields stay in it.
            if (bodyJson==null){
                bodyJson=new JSONObject();
            }
            try {
                bodyJson.put("userID",s);
                String result = Http.postJson(userInfoUrl, bodyJson.toString(), header);
                JSONObject resultJson=new JSONObject(result);
                // Only result 0 counts as success, and the display name joins surname and name
                // with no separator; for example, Li and Wei give LiWei. Any other result, a
                // missing field or an exception yields null.
                if (resultJson.getInt("result")==0){
                    JSONObject objJson=resultJson.getJSONObject("obj");
                    String name =objJson.getString("surname")+objJson.getString("name");
                    String avatar =objJson.getString("avatar");
                    return new UserInfo(s, name, Uri.parse(avatar));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
