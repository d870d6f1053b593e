/*
 * Wraps either an Account or a ChatMessage as an AMessageUser, and each constructor sets one
 * source. The string getters read from whichever source is set, checking the Account first. The
 * group member, the group and the two dates are built lazily on first call and cached in fields.
 * For an Account they come from stored JSON strings decoded with the shared Gson, or from GMT
 * strings. A ChatMessage supplies the member and group objects directly.
 */
package com.lorrevia.cxiao.bean;

import com.lorrevia.cxiao.bean.base.AGroup;
import com.lorrevia.cxiao.bean.base.AGroupMember;
import com.lorrevia.cxiao.bean.base.AMessageUser;
import com.lorrevia.cxiao.model.bean.Account;
import com.lorrevia.cxiao.model.entity.ChatMessage;
import com.lorrevia.cxiao.model.entity.Group;
import com.lorrevia.cxiao.model.entity.UserInfo2;
import com.lorrevia.cxiao.util.DateFormatter;
import com.lorrevia.cxiao.util.GsonHolder;
import com.lorrevia.cxiao.util.StringUtil;

import java.util.Date;

public class MessageUserAdapter extends AMessageUser {
    private Account messageSource;
    private ChatMessage userSource;
    private Date createTime;
    private Date modifyTime;
    private AGroupMember groupUser;
    private AGroup group;
    /**
     * Neither source fills this; it holds only what setParseContent last stored.
     */
    private CharSequence parseContent;


    public MessageUserAdapter(Account source) {
        this.messageSource = source;
    }

    public MessageUserAdapter(ChatMessage source) {
        this.userSource = source;
    }

    @Override
    public String getType() {
        if (messageSource != null) {
            return messageSource.getType();
        }
        if (userSource != null) {
            return userSource.getType();
        }
        return null;
    }

    @Override
    public String getStatus() {
        if (messageSource != null) {
            return messageSource.getStatus();
        }
        if (userSource != null) {
            return userSource.getStatus();
        }
        return null;
    }

    @Override
    public String getUserId() {
        if (messageSource != null) {
            return messageSource.getUserId();
        }
        if (userSource != null) {
            return userSource.getUserId();
        }
        return null;
    }

    @Override
    public String getUserType() {
        if (messageSource != null) {
            return messageSource.getUserType();
        }
        if (userSource != null) {
            return userSource.getUserType();
        }
        return null;
    }

    @Override
    public String getMsgUserUuid() {
        if (messageSource != null) {
            return messageSource.getMsgUserUuid();
        }
        if (userSource != null) {
            return userSource.getMsgUserUuid();
        }
        return null;
    }

    @Override
    public String getUserUniqueId() {
        if (messageSource != null) {
            return messageSource.getUserUniqueId();
        }
        if (userSource != null) {
            return userSource.getUserUniqueId();
        }
        return null;
    }

    @Override
    public AGroupMember getGroupUser() {
        // Once built, the cached member is returned on later calls, so changes to the source after
        // the first call are not seen.
        if (groupUser != null) {
            return groupUser;
        }
        // For an Account, the member arrives as JSON and is decoded into UserInfo2 before being
        // wrapped in PersonMember. An empty JSON string skips this branch, and because userSource
        // is then null, null is returned and nothing is cached.
        if (messageSource != null && !StringUtil.isEmpty(messageSource.getGroupUserJson())) {
            UserInfo2 userInfo = GsonHolder.getGson().fromJson(messageSource.getGroupUserJson(), UserInfo2.class);
            groupUser = new PersonMember(userInfo);
            return groupUser;
        }

        if (userSource != null && userSource.getGroupUser() != null) {
            groupUser = new PersonMember(userSource.getGroupUser());
            return groupUser;
        }

        return groupUser;
    }

    @Override
    public Date getCreateTime() {
        // Only a non-null date is cached; if parsing yields null, each later call parses the
        // string again.
        if (createTime != null) {
            return createTime;
        }
        if (messageSource != null) {
            // Account stores createTime while ChatMessage uses gmtCreate; both go through
            // DateFormatter.parseGmt.
            createTime = DateFormatter.parseGmt(messageSource.getCreateTime());
            return createTime;
        }
        if (userSource != null) {
            createTime = DateFormatter.parseGmt(userSource.getGmtCreate());
            return createTime;
        }

        return createTime;
    }

    @Override
    public Date getModifyTime() {
        if (modifyTime != null) {
            return modifyTime;
        }
        if (messageSource != null) {
            modifyTime = DateFormatter.parseGmt(messageSource.getModifyTime());
            return modifyTime;
        }
        if (userSource != null) {
            modifyTime = DateFormatter.parseGmt(userSource.getGmtModified());
            return modifyTime;
        }

        return modifyTime;
    }

    @Override
    public AGroup getGroup() {
        if (group != null) {
            return group;
        }
        if (messageSource != null && !StringUtil.isEmpty(messageSource.getGroupJson())) {
            // As in getGroupUser, the Account path decodes JSON into Group before wrapping it in
            // GroupInfo, while the ChatMessage path wraps its Group object directly.
            group = new GroupInfo(GsonHolder.getGson().fromJson(messageSource.getGroupJson(), Group.class));
            return group;
        }
        if (userSource != null && userSource.getGroup() != null) {
            group = new GroupInfo(userSource.getGroup());
            return group;
        }

        return group;
    }

    @Override
    public CharSequence getParseContent() {
        return parseContent;
    }

    @Override
    public void setParseContent(CharSequence content) {
        this.parseContent = content;
    }
}
