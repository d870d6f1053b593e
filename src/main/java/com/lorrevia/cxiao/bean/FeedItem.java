/*
 * Adapts one feed entry to the AFeed interface from either of two backing records, a Message2 or a
 * TimelineItem. Each constructor sets only one source, and each getter that reads both checks the
 * Message2 first, falls back to the TimelineItem, and returns null, 0 or false when neither is
 * set. TimelineItem values are read from that record's fields under their own names, so the feed
 * id, for example, comes from its createdAt value, and its group and user data are parsed from
 * stored text. The media, favor, comment, time, message-user and place lists are not derived from
 * either source and stay null until their setters are called.
 */
package com.lorrevia.cxiao.bean;

import com.google.gson.JsonObject;
import com.lorrevia.cxiao.bean.base.AComment;
import com.lorrevia.cxiao.bean.base.AFavor;
import com.lorrevia.cxiao.bean.base.AFeed;
import com.lorrevia.cxiao.bean.base.AGroup;
import com.lorrevia.cxiao.bean.base.AGroupMember;
import com.lorrevia.cxiao.bean.base.AMTime;
import com.lorrevia.cxiao.bean.base.AMedia;
import com.lorrevia.cxiao.bean.base.AMessageUser;
import com.lorrevia.cxiao.model.bean.TimelineItem;
import com.lorrevia.cxiao.model.entity.AppInfo;
import com.lorrevia.cxiao.model.entity.Group;
import com.lorrevia.cxiao.model.entity.GroupUser;
import com.lorrevia.cxiao.model.entity.Message2;
import com.lorrevia.cxiao.model.entity.UserInfo2;
import com.lorrevia.cxiao.util.StringUtil;

import java.util.List;

public class FeedItem extends AFeed {
    /**
     * Set only by the Message2 constructor; wherever a getter reads both sources, it checks this
     * one first.
     */
    private Message2 feedSource;
    /**
     * Cache for the GroupUser that loadGroupUser parses from the TimelineItem's region text;
     * unused on the Message2 path.
     */
    private GroupUser userRelation;
    private List<AMTime> timeList;
    private List<AMedia> mediaList;
    private List<AFavor> favorList;
    private List<AComment> commentList;
    private List<AMessageUser> messageUsers;
    private List<SelectableItem> teacherMienPlaces;

    /**
     * Result of the first successful getJsonObject parse; a null result is not stored, so a later
     * call parses again.
     */
    private FeedJson jsonCache;

    /**
     * Set only by the TimelineItem constructor and read only when feedSource is null.
     */
    private TimelineItem feedRecord;

    public FeedItem(Message2 obj) {
        feedSource = obj;
    }

    public FeedItem(TimelineItem obj) {
        feedRecord = obj;
    }

    @Override
    public List<AMedia> getMediaList() {
        return mediaList;
    }

    @Override
    public List<AFavor> getFavorList() {
        return favorList;
    }

    @Override
    public List<AComment> getCommentList() {
        return commentList;
    }

    public void setMediaList(List<AMedia> mediaList) {
        this.mediaList = mediaList;
    }

    public void setFavorList(List<AFavor> favorList) {
        this.favorList = favorList;
    }

    public void setCommentList(List<AComment> commentList) {
        this.commentList = commentList;
    }

    public void setMessageUsers(List<AMessageUser> messageUsers) {
        this.messageUsers = messageUsers;
    }

    public void setTeacherMienPlaces(List<SelectableItem> teacherMienPlaces) {
        this.teacherMienPlaces = teacherMienPlaces;
    }

    @Override
    public List<AMTime> getTimeList() {
        return timeList;
    }

    public void setTimeList(List<AMTime> timeList) {
        this.timeList = timeList;
    }

    @Override
    public String getFeedId() {
        // A Message2 is identified by its msgUuid, while a TimelineItem supplies its createdAt
        // text as the feed id.
        if (null != feedSource) {
            return feedSource.getMsgUuid();
        } else if (null != feedRecord) {
            return feedRecord.getCreatedAt();
        }
        return null;
    }

    @Override
    public String getUserName() {
        if (null != feedSource) {
            // The sender can be absent, so a missing UserInfo2 yields a null name rather than a
            // NullPointerException; the avatar getter below follows the same rule.
            UserInfo2 userInfo = feedSource.getFromGroupUser();
            return null != userInfo ? userInfo.getName() : null;
        } else if (null != feedRecord) {
            return feedRecord.getDetail();
        }
        return null;
    }

    @Override
    public String getUserAvatar() {
        if (null != feedSource) {
            UserInfo2 userInfo = feedSource.getFromGroupUser();
            return null != userInfo ? userInfo.getAvatar() : null;
        } else if (null != feedRecord) {
            return feedRecord.getSummary();
        }
        return null;
    }

    @Override
    public String getType() {
        // For a TimelineItem the type is read from its authorAvatar value, and the getters below
        // likewise read TimelineItem fields under their own names, such as text for the display
        // time and flag for the top time.
        if (null != feedSource) {
            return feedSource.getType();
        } else if (null != feedRecord) {
            return feedRecord.getAuthorAvatar();
        }

        return null;
    }

    @Override
    public String getDisplayTime() {
        if (null != feedSource) {
            return feedSource.getGmtCreate();
        } else if (null != feedRecord) {
            return feedRecord.getText();
        }

        return null;
    }

    @Override
    public String getGMTSetTopTime() {
        if (null != feedSource) {
            return feedSource.getGmtSetTop();
        } else if (null != feedRecord) {
            return feedRecord.getFlag();
        }

        return null;
    }

    @Override
    public String getStatus() {
        if (null != feedSource) {
            return feedSource.getStatus();
        } else if (null != feedRecord) {
            return feedRecord.getScreenName();
        }

        return null;
    }

    @Override
    public String getTitle() {
        if (null != feedSource) {
            return feedSource.getTitle();
        } else if (null != feedRecord) {
            return feedRecord.getGeo();
        }

        return null;
    }

    @Override
    public String getContent() {
        if (null != feedSource) {
            return feedSource.getContent();
        } else if (null != feedRecord) {
            return feedRecord.getSourceUrl();
        }

        return null;
    }

    @Override
    public String getAboveContent() {
        if (null != feedSource) {
            return feedSource.getAboveContent();
        } else if (null != feedRecord) {
            return feedRecord.getFilterName();
        }

        return null;
    }

    @Override
    public String getBeLowContent() {
        if (null != feedSource) {
            return feedSource.getBelowContent();
        } else if (null != feedRecord) {
            return feedRecord.getFilterType();
        }

        return null;
    }

    @Override
    public List<AMessageUser> getMessageUser() {
        return messageUsers;
    }

    @Override
    public String getGroupName() {
        if (null != feedSource) {
            Group group = feedSource.getGroup();
            // A Message2 without a group gives a null group name.
            return null != group ? group.getName() : null;
        } else if (null != feedRecord) {
            return feedRecord.getMid();
        }
        return null;
    }

    @Override
    public int getFavorCount() {
        if (null != feedSource) {
            // Counts fall back to 0 when neither source is set; a TimelineItem supplies
            // attitudeCount as the favor count and viewCount as the comment count.
            return feedSource.getAgreeNumOrZero();
        } else if (null != feedRecord) {
            return feedRecord.getAttitudeCount();
        }

        return 0;
    }

    @Override
    public int getCommentCount() {
        if (null != feedSource) {
            return feedSource.getCommentNumOrZero();
        } else if (null != feedRecord) {
            return feedRecord.getViewCount();
        }

        return 0;
    }

    @Override
    public String getUserType() {
        if (null != feedSource) {
            GroupUser groupUser = feedSource.getFromGroupUser();
            return null != groupUser ? groupUser.getUserType() : null;
        } else if (null != feedRecord) {
            return feedRecord.getExtra();
        }
        return null;
    }

    @Override
    public String getAppName() {
        if (null != feedSource) {
            // App name and logo both come from the same AppInfo, so a Message2 without one yields
            // null for both.
            AppInfo appInfo = feedSource.getAppInfo();
            return null != appInfo ? appInfo.getName() : null;
        } else if (null != feedRecord) {
            return feedRecord.getVisibility();
        }

        return null;
    }

    @Override
    public String getAppLogo() {
        if (null != feedSource) {
            AppInfo appInfo = feedSource.getAppInfo();
            return null != appInfo ? appInfo.getCardShowLogo() : null;
        } else if (null != feedRecord) {
            return feedRecord.getTopic();
        }

        return null;
    }

    @Override
    public String getViewDetailUrl() {
        if (null != feedSource) {
            return feedSource.getViewDetailURLStr();
        } else if (null != feedRecord) {
            return feedRecord.getFullText();
        }

        return null;
    }

    @Override
    public AGroupMember getUserInfo() {
        if (null != feedSource) {
            GroupUser userInfo = feedSource.getFromGroupUser();
            return null != userInfo ? new PersonMember(userInfo) : null;
        } else if (null != feedRecord) {
            // A TimelineItem has no user object, so one is parsed from its region text by
            // loadGroupUser and wrapped in a new PersonMember on every call; two calls never
            // return the same instance.
            GroupUser userInfo = loadGroupUser();
            return null != userInfo ? new PersonMember(userInfo) : null;
        }

        return null;
    }

    @Override
    public boolean isFavor() {
        // "0" marks a favor that has not been deleted
        if (null != feedSource) {
            return "0".equals(feedSource.getAgreeIsDeleted());
        } else if (null != feedRecord) {
            // A TimelineItem keeps the favor flag in reservedText; null or any other value reads
            // as not favored.
            return "0".equals(feedRecord.getReservedText());
        }

        return false;
    }

    @Override
    public String getSchoolId() {
        if (null != feedSource) {
            Group group = feedSource.getGroup();
            return null != group ? group.getSchoolId() : null;
        } else if (null != feedRecord) {
            return feedRecord.getPictureUrl();
        }

        return null;
    }

    @Override
    public String getGroupNo() {
        if (null != feedSource) {
            return feedSource.getGroupNo();
        } else if (null != feedRecord) {
            return feedRecord.getAuthorName();
        }

        return null;
    }

    @Override
    public String getCategoryId() {
        if (null != feedSource) {
            return feedSource.getCategoryId();
        } else if (null != feedRecord) {
            return feedRecord.getThumbnail();
        }

        return null;
    }

    @Override
    public String getCategoryName() {
        if (null != feedSource) {
            return feedSource.getCategoryName();
        } else if (null != feedRecord) {
            return feedRecord.getFilterTag();
        }

        return null;
    }

    @Override
    public String getUserId() {
        if (null != feedSource) {
            return feedSource.getFromUserId();
        } else if (null != feedRecord) {
            return feedRecord.getSource();
        }

        return null;
    }

    @Override
    public FeedJson getJsonObject() {
        // Check the cache before either source, so a successful parse happens only once per item.
        if (null != jsonCache) {
            return jsonCache;
        }

        if (null != feedSource) {
            // A Message2 already holds a Gson JsonObject, which is converted directly; a null
            // object leaves both the cache and the result null.
            JsonObject json = feedSource.getMsgJson();
            if (null != json) {
                jsonCache = FeedJson.fromJsonObject(json);
            }
        } else if (null != feedRecord) {
            String jsonStr = feedRecord.getPlace();
            // Null or empty text is skipped rather than parsed, so such a record returns null.
            if (null != jsonStr && jsonStr.length() > 0) {
                jsonCache = FeedJson.fromJsonString(jsonStr);
            }
        }

        return jsonCache;
    }

    @Override
    public String getUserRoleInGroup() {
        if (null != feedSource) {
            GroupUser user = feedSource.getFromGroupUser();
            return null != user ? user.getRole() : null;
        } else if (null != feedRecord) {
            // The role shares the parsed GroupUser with getUserInfo, so once parsed, the region
            // text is not parsed again for either getter.
            GroupUser user = loadGroupUser();
            return null != user ? user.getRole() : null;
        }
        return null;
    }

    @Override
    public AGroup getGroupInfo() {
        // Only a TimelineItem can supply a group: its timezone text is parsed into a Group and
        // wrapped anew on each call, while a Message2-backed feed or empty text returns null.
        if (null != feedRecord) {
            String text = feedRecord.getTimezone();
            if (!StringUtil.isEmpty(text)) {
                Group group = Group.parse(text);
                return new GroupInfo(group);
            }
        }

        return null;
    }

    // Parses the group user stored as text in the record once and caches it
    private GroupUser loadGroupUser() {
        // Callers must ensure feedRecord is non-null, as getUserInfo and getUserRoleInGroup do
        // before calling, or getRegion below throws.
        if (null != userRelation) {
            return userRelation;
        }

        String text = feedRecord.getRegion();
        // Empty region text leaves the cache null, so each later call reads and checks the text
        // again and returns null.
        if (!StringUtil.isEmpty(text)) {
            userRelation = GroupUser.parse(text);
        }

        return userRelation;
    }

    @Override
    public List<SelectableItem> getTeacherMienPlaceList() {
        // Like the other lists, this is filled only by its setter and is null before that.
        return teacherMienPlaces;
    }
}
