/*
 * Abstract comment bean built on the user base. Subclasses supply the ids, author, content, reply
 * target, nested sub-comments and raw display time. This class parses that time on demand and
 * holds parsed content prepared elsewhere.
 */
package com.lorrevia.cxiao.bean.base;

import com.lorrevia.cxiao.util.DateFormatter;
import com.lorrevia.cxiao.util.StringUtil;

import java.util.Date;
import java.util.List;

public abstract class AComment extends ABaseUser {
    private Date timeObj;
    private CharSequence parsedContent;

    /**
     * Parses getDisplayTime() as GMT on the first call and caches the result. When the string is
     * empty it returns null without caching, so a later call tries again.
     */
    public Date getDisplayTimeObj() {
        if (timeObj != null) {
            return timeObj;
        }
        String dst = getDisplayTime();
        if (StringUtil.isEmpty(dst)) {
            return null;
        }

        timeObj = DateFormatter.parseGmt(dst);
        return timeObj;
    }

    public CharSequence getParsedContent() {
        return parsedContent;
    }

    /**
     * Content is never parsed here; getParsedContent returns whatever was last set, or null before
     * any set.
     */
    public void setParsedContent(CharSequence parsedContent) {
        this.parsedContent = parsedContent;
    }

    public abstract String getCommentId();

    public abstract List<AComment> getSubCommentList();

    public abstract String getFeedId();

    public abstract String getParentId();

    public abstract String getUserId();

    public abstract AGroupMember getUserInfo();

    public abstract String getContent();

    public abstract String getDisplayTime();

    public abstract String getReplyToUserId();

    public abstract String getReplyToUserName();

    public abstract String getReplyToUserType();

    public abstract AGroupMember getReplyToUserInfo();

    public abstract String getReplyToCommentId();
}
