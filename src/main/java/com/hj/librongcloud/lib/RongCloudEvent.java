/*
 * Keeps one lazily created instance that registers RongIM listeners for conversation clicks,
 * conversation list clicks and incoming messages. Every handler only logs its arguments at error
 * level and returns false, so none of them reports an event as handled.
 */
package com.hj.librongcloud.lib;

import android.content.Context;
import android.util.Log;
import android.view.View;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class RongCloudEvent {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    static RongCloudEvent event;

    public static RongCloudEvent getInstance() {
        if (event==null){
            event=new RongCloudEvent();
        }
        return event;
    }

    /**
     * Each call installs new listener objects through the kit's static setters, replacing the
     * listeners set before; RongCloudAppUtils.onCreate calls it right after RongIM.init.
     */
    public void setListener() {
        RongIM.setConversationBehaviorListener(new MyConversationBehaviorListener());
        RongIM.setConversationListBehaviorListener(new MyConversationListBehaviorListener());
        RongIM.setOnReceiveMessageListener(new MyReceiveMessageListener());
    }

    /**
     * Logs at error level under this class's simple name, so the messages show even under strict
     * log filters.
     */
    private void log(String s) {
        Log.e(getClass().getSimpleName(), s);
    }

    /**
     * Covers portrait, message and link clicks inside a conversation, and every callback only
     * logs.
     */
    public class MyConversationBehaviorListener implements
            RongIM.ConversationBehaviorListener {

        @Override
        public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType,
                                           UserInfo userInfo) {
            log("onUserPortraitClick() called with: " + "context = [" + context + "], conversationType = [" + conversationType + "], userInfo = [" + userInfo + "]");
            // Returning false leaves the portrait click to the kit's own handling.
            return false;
        }

        @Override
        public boolean onUserPortraitLongClick(Context context, 
                                               Conversation.ConversationType conversationType,
                                               UserInfo userInfo) {
            log("onUserPortraitLongClick() called with: " + "context = [" + context + "], conversationType = [" + conversationType + "], userInfo = [" + userInfo + "]");
            return false;
        }

        @Override
        public boolean onMessageClick(Context context, View view, Message message) {
            log("onMessageClick() called with: " + "context = [" + context + "], view = [" + view + "], message = [" + message + "]");
            return false;
        }

        @Override
        public boolean onMessageLongClick(Context context, View view, Message message) {
            log("onMessageLongClick() called with: " + "context = [" + context + "], view = [" + view + "], message = [" + message + "]");
            return false;
        }

        @Override
        public boolean onMessageLinkClick(Context context, String link) {
            // The link is logged in full, and returning false leaves it to the kit as usual.
            log("onMessageLinkClick() called with: " + "context = [" + context + "], link = [" + link + "]");
            return false;
        }

    }

    /**
     * Covers portrait and item clicks in the conversation list; returning false keeps the kit's
     * normal click handling.
     */
    public class MyConversationListBehaviorListener implements
            RongIM.ConversationListBehaviorListener {

        @Override
        public boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType,
                                                   String targetId) {
            log("onConversationPortraitClick() called with: " + "context = [" + context + "], conversationType = [" + conversationType + "], targetId = [" + targetId + "]");
            return false;
        }

        @Override
        public boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType,
                                                       String targetId) {
            log("onConversationPortraitLongClick() called with: " + "context = [" + context + "], conversationType = [" + conversationType + "], targetId = [" + targetId + "]");
            return false;
        }

        @Override
        public boolean onConversationLongClick(Context context, View view, UIConversation uiConversation) {
            log("onConversationLongClick() called with: " + "context = [" + context + "], view = [" + view + "], uiConversation = [" + uiConversation + "]");
            return false;
        }

        @Override
        public boolean onConversationClick(Context context, View view, UIConversation uiConversation) {
            log("onConversationClick() called with: " + "context = [" + context + "], view = [" + view + "], uiConversation = [" + uiConversation + "]");
            return false;
        }

    }

    public void setConnectListener() {
    }

    /**
     * Called for each received message along with the kit's left count, which is only logged;
     * returning false does not mark the message as handled.
     */
    private class MyReceiveMessageListener implements RongIMClient.OnReceiveMessageListener{

        @Override
        public boolean onReceived(Message message, int left) {
            log("onReceived() called with: " + "message = [" + message + "], left = [" + left + "]");
            return false;
        }
    }


}
