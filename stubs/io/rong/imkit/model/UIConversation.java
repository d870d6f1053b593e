// Stand-in for RongCloud IMKit's UIConversation: one row of the conversation list, seeded by a run or test.
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;

/**
 * Every field is fixed at construction here, whereas IMKit builds a UIConversation from a
 * Conversation and updates its time and unread count as messages arrive.
 */
public class UIConversation {

    public enum UnreadRemindType {
        NO_REMIND, REMIND_ONLY, REMIND_WITH_COUNTING
    }

    private final Conversation.ConversationType conversationType;
    private final String targetId;
    private final String title;
    private final long time;
    private final int unReadMessageCount;
    private final UnreadRemindType unReadType;

    public UIConversation(Conversation.ConversationType conversationType, String targetId, String title,
                          long time, int unReadMessageCount, UnreadRemindType unReadType) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.title = title;
        this.time = time;
        this.unReadMessageCount = unReadMessageCount;
        this.unReadType = unReadType;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getConversationTargetId() {
        return targetId;
    }

    public long getUIConversationTime() {
        return time;
    }

    public String getUIConversationTitle() {
        return title;
    }

    public int getUnReadMessageCount() {
        return unReadMessageCount;
    }

    public UnreadRemindType getUnReadType() {
        return unReadType;
    }
}
