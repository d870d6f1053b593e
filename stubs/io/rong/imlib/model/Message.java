// Stand-in for RongCloud IMLib's Message: a received message a run or test builds and delivers (its id and received status set where it is kept).
package io.rong.imlib.model;

public class Message {
    private final Conversation.ConversationType conversationType;
    private final String targetId;
    private final String objectName;
    private final MessageContent content;
    private final long sentTime;
    private int messageId;
    private ReceivedStatus receivedStatus = new ReceivedStatus(0);

    public Message(Conversation.ConversationType conversationType, String targetId, String objectName,
                   MessageContent content, long sentTime) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.objectName = objectName;
        this.content = content;
        this.sentTime = sentTime;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getObjectName() {
        return objectName;
    }

    public MessageContent getContent() {
        return content;
    }

    public long getSentTime() {
        return sentTime;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public ReceivedStatus getReceivedStatus() {
        return receivedStatus;
    }

    public void setReceivedStatus(ReceivedStatus receivedStatus) {
        this.receivedStatus = receivedStatus;
    }

    /** Flags of a received message; bit 1 = read. */
    public static class ReceivedStatus {
        private int flag;

        public ReceivedStatus(int flag) {
            this.flag = flag;
        }

        public int getFlag() {
            return flag;
        }

        public boolean isRead() {
            return (flag & 1) == 1;
        }

        /**
         * Only the read bit is modelled here; IMLib's ReceivedStatus also keeps flags such as
         * listened and downloaded.
         */
        public void setRead() {
            flag |= 1;
        }
    }
}
