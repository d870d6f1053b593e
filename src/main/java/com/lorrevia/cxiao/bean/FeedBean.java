/*
 * Plain value holder implementing AFeed; each getter returns its field unchanged, with no
 * derivation. Only some fields have setters. Those without one, such as userName, favorCount or
 * favor, keep their Java defaults (null, 0, false) unless filled by reflection. Several AFeed
 * accessors ignore the state and return a fixed null, including getViewDetailUrl, getStatus,
 * getGroupInfo and getUserInfo. The per-feed extras live in a FeedJson, which may be replaced with
 * setJsonObject or created on demand with ensureJsonObject.
 */
package com.lorrevia.cxiao.bean;

import com.lorrevia.cxiao.bean.base.AComment;
import com.lorrevia.cxiao.bean.base.AFavor;
import com.lorrevia.cxiao.bean.base.AFeed;
import com.lorrevia.cxiao.bean.base.AGroup;
import com.lorrevia.cxiao.bean.base.AGroupMember;
import com.lorrevia.cxiao.bean.base.AMTime;
import com.lorrevia.cxiao.bean.base.AMedia;
import com.lorrevia.cxiao.bean.base.AMessageUser;

import java.util.List;

public class FeedBean extends AFeed {
    private String type;
    private String feedId;
    private String categoryId;
    private String userId;
    private String userName;
    /**
     * Read only by getMienPlaces; the overridden getTeacherMienPlaceList does not use it and
     * returns null.
     */
    private List<SelectableItem> mienPlaces;
    private String userAvatar;
    private String userType;
    private String displayTime;
    private String content;
    private String title;
    private String groupName;
    private List<AMedia> mediaList;
    private List<AFavor> favorList;
    private List<AComment> commentList;
    /**
     * favorCount and commentCount are separate ints, not derived from the sizes of favorList and
     * commentList, so they may differ from them.
     */
    private int favorCount;
    private int commentCount;
    private String appName;
    private String appLogo;
    private String groupNo;
    private String schoolId;
    private FeedJson feedJson;
    /**
     * Has its own getter and setter, but the AFeed override getViewDetailUrl does not read it and
     * always returns null.
     */
    private String detailUrl;
    private List<String> tags;

    private String sortKey;
    private String categoryName;
    private List<AGroup> linkedGroups;
    private boolean favor;
    private String userRoleInGroup;

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    @Override
    public String getFeedId() {
        return feedId;
    }

    @Override
    public FeedJson getJsonObject() {
        return feedJson;
    }

    @Override
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String getUserName() {
        return userName;
    }

    @Override
    public String getUserAvatar() {
        return userAvatar;
    }

    @Override
    public String getDisplayTime() {
        return displayTime;
    }

    @Override
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTitle(String content){this.title=content;}

    @Override
    public String getTitle(){return title;}

    @Override
    public String getGroupName() {
        return groupName;
    }

    @Override
    public List<AMedia> getMediaList() {
        return mediaList;
    }

    public void setMediaList(List<? extends AMedia> mediaList) {
        // Stores the caller's list object through a cast and does not copy it, so later changes to
        // that list show through getMediaList.
        this.mediaList = (List<AMedia>)mediaList;
    }

    @Override
    public List<AFavor> getFavorList() {
        return favorList;
    }

    @Override
    public List<AComment> getCommentList() {
        return commentList;
    }

    @Override
    public String getViewDetailUrl() {
        return null;
    }

    public List<AGroup> getLinkedGroups() {
        return linkedGroups;
    }

    public void setLinkedGroups(List<? extends AGroup> linkedGroups) {
        // Uses the same cast without a copy as setMediaList, so the caller's list is shared.
        this.linkedGroups = (List<AGroup> )linkedGroups;
    }

    public String getSortKey() {
        return sortKey;
    }

    public void setSortKey(String sortKey ) {
        this.sortKey = sortKey ;
    }

    @Override
    public int getFavorCount() {
        return favorCount;
    }

    @Override
    public int getCommentCount() {
        return commentCount;
    }

    @Override
    public String getUserType() {
        return userType;
    }

    @Override
    public String getAppName() {
        return appName;
    }

    @Override
    public boolean isFavor() {
        return favor;
    }

    @Override
    public String getSchoolId() {
        return schoolId;
    }

    @Override
    public String getGroupNo() {
        return groupNo;
    }

    public void setGroupNo(String groupNo) {
        this.groupNo = groupNo;
    }

    private List<AMTime> timeList;

    @Override
    public List<AMTime> getTimeList() {
        return timeList;
    }


    public void setTimeList(List<AMTime> timeList) {
        this.timeList = timeList;
    }

    @Override
    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    /**
     * Lazily creates an empty FeedJson on the first call and returns that same instance
     * afterwards, so callers can fill extras without a null check. getJsonObject, by contrast, may
     * return null.
     */
    public FeedJson ensureJsonObject() {
        if (feedJson == null) {
            feedJson = new FeedJson();
        }
        return feedJson;
    }

    public void setJsonObject(FeedJson feedJson) {
        // Replaces any existing FeedJson, including one made by ensureJsonObject; passing null
        // makes the next ensureJsonObject build a fresh one.
        this.feedJson = feedJson;
    }

    @Override
    public String getCategoryName() {
        return categoryName;
    }

    @Override
    public String getUserRoleInGroup() {
        return userRoleInGroup;
    }

    @Override
    public String getStatus() {
        return null;
    }

    @Override
    public String getAboveContent() {
        return null;
    }

    @Override
    public String getBeLowContent() {
        return null;
    }

    @Override
    public String getGMTSetTopTime() {
        return null;
    }

    @Override
    public AGroup getGroupInfo() {
        return null;
    }

    @Override
    public List<AMessageUser> getMessageUser() {
        return null;
    }

    @Override
    public List<SelectableItem> getTeacherMienPlaceList() {
        return null;
    }

    @Override
    public AGroupMember getUserInfo() {
        return null;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    @Override
    public String getAppLogo() {
        return appLogo;
    }

    private List<AGroupMember> groupMembers;

    public void setGroupMembers(List<AGroupMember> t){
        groupMembers=t;
    }
    public List<AGroupMember> getGroupMembers(){
        return groupMembers;
    }
    private List<AGroup> groups;
    public void setGroups(List<AGroup> t){
        groups=t;
    }
    public List<AGroup> getGroups(){
        return groups;
    }
    public List<SelectableItem> getMienPlaces(){
        return mienPlaces;
    }
    public void setMienPlaces(List<SelectableItem> mienPlaces){
        this.mienPlaces=mienPlaces;
    }
}
