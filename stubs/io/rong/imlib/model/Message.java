// Stand-in for RongCloud IMLib 2.x (not served on Maven Central): only the members this app calls; no chat cloud behind it.
package io.rong.imlib.model;

/** A text message of a conversation. */
public class Message {

    private final String senderUserId;
    private final String content;

    public Message(String senderUserId, String content) {
        this.senderUserId = senderUserId;
        this.content = content;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public String getContent() {
        // Plain text here, unlike IMLib's Message, whose getContent returns a MessageContent.
        return content;
    }
}
