/*
 * Exposes either a VoteInfo or a PushMessage as an AMessage for display. For a VoteInfo,
 * preferAlternate together with a non-empty title switches icon, title and content to a different
 * set of VoteInfo fields. For a PushMessage the fields map directly, and the icon is the sending
 * group user's avatar. readStatus is held locally, starts as true and changes only through
 * setReadStatus.
 */
package com.lorrevia.cxiao.bean;

import com.lorrevia.cxiao.bean.base.AMessage;
import com.lorrevia.cxiao.model.bean.VoteInfo;
import com.lorrevia.cxiao.model.entity.PushMessage;
import com.lorrevia.cxiao.util.StringUtil;

public class MessageAdapter extends AMessage {

    private VoteInfo notice;
    private PushMessage recordSource;

    private boolean readStatus = true;
    private boolean preferAlternate;

    public MessageAdapter(VoteInfo source, boolean preferAlternate) {
        this.notice = source;
        this.preferAlternate = preferAlternate;
    }

    public MessageAdapter(PushMessage source) {
        this.recordSource = source;
    }

    @Override
    public String getIconUrl() {
        if (notice != null) {
            String titleA = notice.getTitle();
            // Both conditions are needed: with preferAlternate true but a null or empty title, the
            // default mapping to getOptionA is used.
            if (preferAlternate && titleA != null && titleA.length() > 0) {
                return notice.getStatus();
            }
            return notice.getOptionA();
        }
        if (recordSource != null && recordSource.getFromGroupUser() != null) {
            return recordSource.getFromGroupUser().getAvatar();
        }
        return null;
    }

    @Override
    public String getTitle() {
        if (notice != null) {
            String titleA = notice.getTitle();
            if (preferAlternate && titleA != null && titleA.length() > 0) {
                return notice.getUpdatedAt();
            }
            return notice.getOptionB();
        }
        if (recordSource != null) {
            return recordSource.getTitle();
        }
        return null;
    }

    @Override
    public String getContent() {
        if (notice != null) {
            String titleA = notice.getTitle();
            if (preferAlternate && titleA != null && titleA.length() > 0) {
                // getOptionB moves between the two modes: it supplies the title by default but the
                // content under the alternate mapping.
                return notice.getOptionB();
            }
            return notice.getOptionC();
        }
        if (recordSource != null) {
            return recordSource.getContent();
        }
        return null;
    }

    @Override
    public String getTime() {
        if (notice != null) {
            String endTime = notice.getEndTime();
            // An empty end time puts the creator name in the time slot instead; the PushMessage
            // branch likewise falls back from the modified time to the created time.
            return StringUtil.isEmpty(endTime) ? notice.getCreatorName() : endTime;
        }
        if (recordSource != null) {
            String modifyTime = recordSource.getGmtModified();
            return StringUtil.isEmpty(modifyTime) ? recordSource.getGmtCreate() : modifyTime;
        }
        return null;
    }

    @Override
    public int getUnreadCount() {
        if (notice != null) {
            // Unlike the text getters, this switches on preferAlternate alone, whatever the title.
            // Otherwise it returns 1 only when voteCount is exactly 0, for example 0 gives 1 and 3
            // gives 0; the null check comes first so unboxing cannot fail, and null gives 0.
            if (preferAlternate) {
                return notice.getTotalVotes();
            }
            Integer voteCount = notice.getVoteCount();
            return voteCount != null && voteCount == 0 ? 1 : 0;
        }
        // PushMessage sources and empty adapters always report 0 unread.
        return 0;
    }

    @Override
    public Object getSource() {
        if (notice != null) {
            return notice;
        }
        if (recordSource != null) {
            return recordSource;
        }
        return null;
    }

    @Override
    public boolean getIsReadStatus() {
        return readStatus;
    }

    @Override
    public int getRCMessageId() {
        if (recordSource != null) {
            return recordSource.getMessageId();
        }
        return 0;
    }

    @Override
    public int getRCMessageFlag() {
        if (recordSource != null) {
            return recordSource.getMessageFlag();
        }

        // With no PushMessage the flag defaults to 1, while the message id defaults to 0.
        return 1;
    }

    public void setReadStatus(boolean readStatus) {
        this.readStatus = readStatus;
    }
}
