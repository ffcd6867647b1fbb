// Stand-in for RongCloud IMKit 2.x (not served on Maven Central): only the members this app calls; no chat cloud behind it.
package io.rong.imkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

/**
 * Chat kit entry point. init has nothing to set up; connect accepts any
 * non-empty token and signs in as the current user (see setCurrentUserInfo).
 */
public class RongIM {

    private static final RongIM instance = new RongIM();

    private static UserInfoProvider userInfoProvider;
    private static ConversationBehaviorListener conversationBehaviorListener;
    private static ConversationListBehaviorListener conversationListBehaviorListener;
    private static RongIMClient.OnReceiveMessageListener onReceiveMessageListener;

    private UserInfo currentUserInfo;
    private String currentUserId;
    private RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus =
            RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED;

    public static void init(Context context) {
    }

    public static RongIM getInstance() {
        return instance;
    }

    /**
     * Unlike IMKit, no server checks the token: success is posted to the main thread, and the id
     * reported is the user from setCurrentUserInfo, or else the token itself.
     */
    public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
        final RongIM im = instance;
        im.connectionStatus = RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTING;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(token)) {
                    im.connectionStatus = RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
                    if (callback != null) {
                        callback.onTokenIncorrect();
                    }
                    return;
                }
                im.currentUserId = im.currentUserInfo != null ? im.currentUserInfo.getUserId() : token;
                im.connectionStatus = RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED;
                if (callback != null) {
                    callback.onSuccess(im.currentUserId);
                }
            }
        });
    }

    public void logout() {
        currentUserId = null;
        connectionStatus = RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    }

    public RongIMClient.ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return connectionStatus;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        this.currentUserInfo = userInfo;
    }

    /** The user set through setCurrentUserInfo, or null. */
    public UserInfo getCurrentUserInfo() {
        return currentUserInfo;
    }

    /**
     * The cache flag is ignored, and the provider is stored but never asked for user info, whereas
     * IMKit calls it to fill in names and portraits.
     */
    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        conversationBehaviorListener = listener;
    }

    /** The listener told about clicks in a conversation, or null. */
    public static ConversationBehaviorListener getConversationBehaviorListener() {
        return conversationBehaviorListener;
    }

    public static void setConversationListBehaviorListener(ConversationListBehaviorListener listener) {
        conversationListBehaviorListener = listener;
    }

    /**
     * Stored but never called in this stub, since no messages arrive from anywhere; IMKit calls it
     * for each incoming message.
     */
    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        onReceiveMessageListener = listener;
    }

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo user);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo user);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link);

        boolean onMessageLongClick(Context context, View view, Message message);
    }

    public interface ConversationListBehaviorListener {
        boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String targetId);

        boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String targetId);

        boolean onConversationLongClick(Context context, View view, UIConversation conversation);

        boolean onConversationClick(Context context, View view, UIConversation conversation);
    }
}
