/*
 * Exposes one user record through the AFavor accessors, backed by either a MessageUser or a
 * MessageItem. Each constructor sets one source. Every getter tries favorData first, then
 * legacyFavorData, and returns null when both are null. For a MessageUser, the user type and the
 * AGroupMember come from its nested GroupUser. For a MessageItem, the member is parsed from a
 * string with GroupUser.parse.
 */
package com.lorrevia.cxiao.bean;

import com.lorrevia.cxiao.bean.base.AFavor;
import com.lorrevia.cxiao.bean.base.AGroupMember;
import com.lorrevia.cxiao.model.bean.MessageItem;
import com.lorrevia.cxiao.model.entity.GroupUser;
import com.lorrevia.cxiao.model.entity.MessageUser;
import com.lorrevia.cxiao.util.StringUtil;

public class FavorAdapter extends AFavor {
    private MessageUser favorData;
    private MessageItem legacyFavorData;

    public FavorAdapter(MessageUser data) {
        this.favorData = data;
    }

    public FavorAdapter(MessageItem data) {
        this.legacyFavorData = data;
    }

    @Override
    public String getUserId() {
        if (favorData != null) {
            return favorData.getUserId();
        }
        if (legacyFavorData != null) {
            return legacyFavorData.getRecipientAvatar();
        }
        return null;
    }

    @Override
    public String getUserName() {
        if (favorData != null) {
            return favorData.getName();
        }
        if (legacyFavorData != null) {
            return legacyFavorData.getDetail();
        }
        return null;
    }

    @Override
    public String getUserAvatar() {
        if (favorData != null) {
            return favorData.getAvatar();
        }
        if (legacyFavorData != null) {
            return legacyFavorData.getSummary();
        }
        return null;
    }

    @Override
    public String getUserType() {
        if (favorData != null) {
            GroupUser groupUser = favorData.getGroupUser();
            // A MessageUser without a nested GroupUser yields null for the type, even though its
            // id, name and avatar are still available.
            if (groupUser == null) {
                return null;
            }
            return groupUser.getUserType();
        }
        if (legacyFavorData != null) {
            return legacyFavorData.getExtra();
        }
        return null;
    }

    @Override
    public AGroupMember getUserInfo() {
        if (favorData != null) {
            GroupUser groupUser = favorData.getGroupUser();
            if (groupUser == null) {
                return null;
            } else {
                // Puts the value of getUserId() (the MessageUser's own id) onto the GroupUser, so
                // the PersonMember carries the id of the record.
                groupUser.setUserId(getUserId());
                return new PersonMember(groupUser);
            }
        }
        if (legacyFavorData != null) {
            String user = legacyFavorData.getReadFlag();
            // An empty string returns null before parsing; a null parse result falls through to
            // the final return null.
            if (StringUtil.isEmpty(user)) {
                return null;
            }
            GroupUser groupUser = GroupUser.parse(user);
            if (groupUser != null) {
                groupUser.setUserId(getUserId());
                return new PersonMember(groupUser);
            }
        }
        return null;
    }

    @Override
    public String getDisplayTime() {
        if (favorData != null) {
            // Uses the modified time and falls back to the creation time only when that is null.
            // For example, modified null and created set returns the created value. An empty
            // string counts as present, so it is returned as-is.
            return favorData.getGmtModified() != null ? favorData.getGmtModified() : favorData.getGmtCreate();
        }
        if (legacyFavorData != null) {
            // Uses the same null-only fallback between the two MessageItem getters.
            return legacyFavorData.getSenderAvatar() != null ? legacyFavorData.getSenderAvatar() : legacyFavorData.getCreatedAt();
        }
        return null;
    }
}
