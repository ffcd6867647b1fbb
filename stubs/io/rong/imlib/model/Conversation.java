// Stand-in for RongCloud IMLib 2.x (not served on Maven Central): only the members this app calls; no chat cloud behind it.
package io.rong.imlib.model;

/** A chat with one target (a user for PRIVATE). */
public class Conversation {

    private final ConversationType conversationType;
    private final String targetId;

    public Conversation(ConversationType conversationType, String targetId) {
        this.conversationType = conversationType;
        this.targetId = targetId;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public enum ConversationType {
        /**
         * Only PRIVATE exists in this stub, unlike IMLib, whose ConversationType also has GROUP,
         * CHATROOM and other types.
         */
        PRIVATE("private");

        private final String name;

        ConversationType(String name) {
            this.name = name;
        }

        /** The lower-case name used in conversation URIs ("private"). */
        public String getName() {
            return name;
        }
    }
}
