// Stand-in for RongCloud IMLib 2.x (not served on Maven Central): only the members this app calls; no chat cloud behind it.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps conversations and their messages in memory for this process. Callbacks run on the main
 * thread.
 */
public class RongIMClient {

    private static final RongIMClient instance = new RongIMClient();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Most recently active first. */
    private final List<Conversation> conversations = new ArrayList<>();
    /**
     * Nothing is written to disk or sent to a server, so conversations and messages are lost when
     * the process ends, whereas IMLib keeps them in a local database.
     */
    private final Map<String, List<Message>> messages = new HashMap<>();

    public static RongIMClient getInstance() {
        return instance;
    }

    public void getConversationList(final ResultCallback<List<Conversation>> callback) {
        final List<Conversation> copy;
        synchronized (this) {
            copy = new ArrayList<>(conversations);
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(copy);
            }
        });
    }

    public void removeConversation(Conversation.ConversationType type, String targetId,
                                   final ResultCallback<Boolean> callback) {
        final boolean removed;
        synchronized (this) {
            removed = indexOf(type, targetId) >= 0;
            if (removed) {
                conversations.remove(indexOf(type, targetId));
                messages.remove(key(type, targetId));
            }
        }
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(removed);
                }
            });
        }
    }

    /** Stores a text message sent in the conversation and moves it to the top of the list. */
    public synchronized Message sendMessage(Conversation.ConversationType type, String targetId,
                                            String senderUserId, String text) {
        // The message is only stored locally; nothing is delivered and no send callback is taken,
        // unlike IMLib's sendMessage.
        Message message = new Message(senderUserId, text);
        int index = indexOf(type, targetId);
        Conversation conversation = index >= 0 ? conversations.remove(index) : new Conversation(type, targetId);
        conversations.add(0, conversation);
        List<Message> list = messages.get(key(type, targetId));
        if (list == null) {
            list = new ArrayList<>();
            messages.put(key(type, targetId), list);
        }
        list.add(message);
        return message;
    }

    /** The messages of a conversation, oldest first. */
    public synchronized List<Message> getHistoryMessages(Conversation.ConversationType type, String targetId) {
        List<Message> list = messages.get(key(type, targetId));
        return list == null ? new ArrayList<Message>() : new ArrayList<>(list);
    }

    private int indexOf(Conversation.ConversationType type, String targetId) {
        for (int i = 0; i < conversations.size(); i++) {
            Conversation c = conversations.get(i);
            if (c.getConversationType() == type && c.getTargetId().equals(targetId)) {
                return i;
            }
        }
        return -1;
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type.name() + ":" + targetId;
    }

    private void post(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        /** The token was refused. */
        public abstract void onTokenIncorrect();
    }

    /**
     * No error codes are defined and no method here reports an error, whereas IMLib defines many
     * codes.
     */
    public enum ErrorCode {
    }

    public interface OnReceiveMessageListener {
        /** @param left messages still to come in this batch */
        boolean onReceived(Message message, int left);
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            CONNECTED, CONNECTING, DISCONNECTED
        }
    }
}
