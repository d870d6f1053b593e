/*
 * Resets model beans to an empty state by calling their setters with null, or with 0 for the count
 * on the two topic types. The public clearModel(Object) tests the argument against sixteen bean
 * classes in a fixed order and hands it, cast, to the matching package-private overload. Each
 * overload works only on the instance it is given and returns nothing, so the caller's own object
 * is changed in place. A null argument or an object of any other class matches no branch and is
 * left alone without an error.
 */
package com.lorrevia.data.provider;

/**
 * Holds no state and only static methods, so callers never need an instance and calls from several
 * places share nothing here.
 */
public class ModelClearer {

    /**
     * Entry point for callers that hold a bean only as Object; it returns quietly for null,
     * because instanceof is false for null, and for any unlisted class. For example, a TagInfo
     * fails the Account, VoteInfo, CommentItem and PostItem tests, matches the fifth, and has its
     * eight properties set to null.
     */
    public static void clearModel(Object obj) {
        // The first matching test wins, so if one of these classes ever extended another, the
        // subclass test would have to come before its parent's or the parent's overload would run
        // instead.
        if (obj instanceof com.lorrevia.cxiao.model.bean.Account) {
            // The cast is what picks the typed overload at compile time; without it the call would
            // resolve back to clearModel(Object) and recurse until the stack overflowed.
            clearModel((com.lorrevia.cxiao.model.bean.Account) obj);
        } else if (obj instanceof com.lorrevia.cxiao.model.bean.VoteInfo) {
            clearModel((com.lorrevia.cxiao.model.bean.VoteInfo) obj);
        } else if (obj instanceof com.lorrevia.cxiao.model.bean.CommentItem) {
            clearModel((com.lorrevia.cxiao.model.bean.CommentItem) obj);
        } else if (obj instanceof com.lorrevia.cxiao.model.bean.PostItem) {
            clearModel((com.lorrevia.cxiao.model.bean.PostItem) obj);
        } else if (obj instanceof com.lorrevia.cxiao.model.bean.TagInfo) {
            clearModel((com.lorrevia.cxiao.model.bean.TagInfo) obj);
        } else if (obj instanceof com.lorrevia.cxiao.model.bean.UserProfile) {
            clearModel((com.lorrevia.cxiao.model.bean.UserProfile) obj);
        } else if (obj instanceof com.lorrevia.cxiao.model.bean.Credentials) {
            clearModel((com.lorrevia.cxiao.model.bean.Credentials) obj);
        } else if (obj instanceof com.lorrevia.cxiao.model.bean.ReplyItem) {
            clearModel((com.lorrevia.cxiao.model.bean.ReplyItem) obj);
        } else if (obj instanceof com.lorrevia.cxiao.model.bean.ExtendedTopicInfo) {
            clearModel((com.lorrevia.cxiao.model.bean.ExtendedTopicInfo) obj);
        } else if (obj instanceof com.lorrevia.cxiao.model.bean.GroupInfo) {
            clearModel((com.lorrevia.cxiao.model.bean.GroupInfo) obj);
        } else if (obj instanceof com.lorrevia.cxiao.model.bean.SettingItem) {
            clearModel((com.lorrevia.cxiao.model.bean.SettingItem) obj);
        } else if (obj instanceof com.lorrevia.cxiao.model.bean.TimelineEntry) {
            clearModel((com.lorrevia.cxiao.model.bean.TimelineEntry) obj);
        } else if (obj instanceof com.lorrevia.cxiao.model.bean.MessageItem) {
            clearModel((com.lorrevia.cxiao.model.bean.MessageItem) obj);
        } else if (obj instanceof com.lorrevia.cxiao.model.bean.TimelineItem) {
            clearModel((com.lorrevia.cxiao.model.bean.TimelineItem) obj);
        } else if (obj instanceof com.lorrevia.cxiao.model.bean.AccountInfo) {
            clearModel((com.lorrevia.cxiao.model.bean.AccountInfo) obj);
        } else if (obj instanceof com.lorrevia.cxiao.model.bean.TopicInfo) {
            clearModel((com.lorrevia.cxiao.model.bean.TopicInfo) obj);
        }
    }

    /**
     * Each typed overload calls a setter on its parameter at once, so a direct call from this
     * package with null throws NullPointerException; only the Object entry point screens null out.
     * Passing null to these setters compiles only because their parameters are reference types.
     */
    static void clearModel(com.lorrevia.cxiao.model.bean.Account account) {
        account.setName(null);
        account.setId(null);
        account.setEmail(null);
        account.setPhone(null);
        account.setAvatar(null);
        account.setBio(null);
        account.setWebsite(null);
        account.setLocation(null);
        account.setGender(null);
        account.setBirthday(null);
        account.setRegion(null);
        account.setCountry(null);
        account.setProvince(null);
    }

    /**
     * Counts such as the vote count are set to null here, not 0, so readers of a cleared VoteInfo
     * must treat null as "no value" rather than as a number.
     */
    static void clearModel(com.lorrevia.cxiao.model.bean.VoteInfo voteInfo) {
        voteInfo.setCreatedAt(null);
        voteInfo.setId(null);
        voteInfo.setTitle(null);
        voteInfo.setAuthorId(null);
        voteInfo.setEndTime(null);
        voteInfo.setCreatorName(null);
        voteInfo.setVoteCount(null);
        voteInfo.setStatus(null);
        voteInfo.setUpdatedAt(null);
        voteInfo.setOptionA(null);
        voteInfo.setOptionB(null);
        voteInfo.setOptionC(null);
        voteInfo.setOptionD(null);
        voteInfo.setNote(null);
    }

    /**
     * Clears twenty properties, including the like, repost, comment and reply counts, all to null
     * rather than 0.
     */
    static void clearModel(com.lorrevia.cxiao.model.bean.CommentItem commentItem) {
        commentItem.setAuthor(null);
        commentItem.setCreatedAt(null);
        commentItem.setAvatar(null);
        commentItem.setSourceName(null);
        commentItem.setId(null);
        commentItem.setParentId(null);
        commentItem.setReplyCount(null);
        commentItem.setDetail(null);
        commentItem.setSummary(null);
        commentItem.setExtra(null);
        commentItem.setLikeCount(null);
        commentItem.setRepostCount(null);
        commentItem.setCommentCount(null);
        commentItem.setMid(null);
        commentItem.setUid(null);
        commentItem.setThumbnail(null);
        commentItem.setText(null);
        commentItem.setContent(null);
        commentItem.setLanguage(null);
        commentItem.setRegion(null);
    }

    /**
     * A new property added to PostItem keeps its value after clearing unless a setter call is
     * added here, as in every overload below.
     */
    static void clearModel(com.lorrevia.cxiao.model.bean.PostItem postItem) {
        postItem.setText(null);
        postItem.setId(null);
        postItem.setCreatedAt(null);
        postItem.setAvatar(null);
        postItem.setSource(null);
        postItem.setThumbnail(null);
        postItem.setTitle(null);
        postItem.setExtra(null);
        postItem.setType(null);
        postItem.setUrl(null);
    }

    /**
     * Sets all eight TagInfo properties shown to null, the count among them.
     */
    static void clearModel(com.lorrevia.cxiao.model.bean.TagInfo tagInfo) {
        tagInfo.setName(null);
        tagInfo.setId(null);
        tagInfo.setSlug(null);
        tagInfo.setCount(null);
        tagInfo.setColor(null);
        tagInfo.setIcon(null);
        tagInfo.setDescription(null);
        tagInfo.setUrl(null);
    }

    /**
     * The follower, following, status and favourite counts and the verified flag all become null
     * here, so a cleared profile has no value for them rather than false or 0.
     */
    static void clearModel(com.lorrevia.cxiao.model.bean.UserProfile userProfile) {
        userProfile.setName(null);
        userProfile.setId(null);
        userProfile.setBio(null);
        userProfile.setAvatar(null);
        userProfile.setScreenName(null);
        userProfile.setGender(null);
        userProfile.setAge(null);
        userProfile.setCity(null);
        userProfile.setCoverImage(null);
        userProfile.setBanner(null);
        userProfile.setVerified(null);
        userProfile.setLocation(null);
        userProfile.setFollowers(null);
        userProfile.setFollowing(null);
        userProfile.setStatusCount(null);
        userProfile.setFavourites(null);
        userProfile.setProfileUrl(null);
    }

    /**
     * Only the username and password setters are called; any other state on a Credentials object
     * stays as it was.
     */
    static void clearModel(com.lorrevia.cxiao.model.bean.Credentials credentials) {
        credentials.setUsername(null);
        credentials.setPassword(null);
    }

    /**
     * Clears eight reply properties; the ids, parent id and author details become null, so a
     * cleared reply no longer points at a parent.
     */
    static void clearModel(com.lorrevia.cxiao.model.bean.ReplyItem replyItem) {
        replyItem.setAuthorName(null);
        replyItem.setParentId(null);
        replyItem.setCreatedAt(null);
        replyItem.setAuthorAvatar(null);
        replyItem.setSource(null);
        replyItem.setScreenName(null);
        replyItem.setMid(null);
        replyItem.setUid(null);
    }

    /**
     * Calls the same sixteen null setters as the TopicInfo overload, in a different order, and
     * then the same count reset, so a change to one usually needs the same change in the other.
     */
    static void clearModel(com.lorrevia.cxiao.model.bean.ExtendedTopicInfo topicInfo) {
        topicInfo.setName(null);
        topicInfo.setDescription(null);
        topicInfo.setId(null);
        topicInfo.setUrl(null);
        topicInfo.setShareUrl(null);
        topicInfo.setPostCount(null);
        topicInfo.setFollowersCount(null);
        topicInfo.setStatusText(null);
        topicInfo.setIconUrl(null);
        topicInfo.setThumbnail(null);
        topicInfo.setAvatar(null);
        topicInfo.setBannerUrl(null);
        topicInfo.setCreatorName(null);
        topicInfo.setUpdatedAt(null);
        topicInfo.setCreatedAt(null);
        topicInfo.setCoverUrl(null);
        // The count is the one property set to 0 instead of null, so after clearing it holds a
        // number rather than an absent value.
        topicInfo.setCount(0);
    }

    /**
     * The member and post counts become null here, not 0, unlike the topic count above.
     */
    static void clearModel(com.lorrevia.cxiao.model.bean.GroupInfo groupInfo) {
        groupInfo.setName(null);
        groupInfo.setDescription(null);
        groupInfo.setId(null);
        groupInfo.setMemberCount(null);
        groupInfo.setPostCount(null);
        groupInfo.setAvatar(null);
        groupInfo.setCoverUrl(null);
        groupInfo.setUrl(null);
    }

    /**
     * Clears the value and the default value alike, so nothing on a cleared setting is left to
     * fall back on.
     */
    static void clearModel(com.lorrevia.cxiao.model.bean.SettingItem settingItem) {
        settingItem.setKey(null);
        settingItem.setVersion(null);
        settingItem.setValue(null);
        settingItem.setLabel(null);
        settingItem.setHint(null);
        settingItem.setDefaultValue(null);
        settingItem.setUnit(null);
        settingItem.setType(null);
        settingItem.setDescription(null);
    }

    /**
     * Calls thirty-nine setters with null, the same list in the same order as the TimelineItem
     * overload; a property added to one of these beans needs its setter call added in its own
     * overload.
     */
    static void clearModel(com.lorrevia.cxiao.model.bean.TimelineEntry timelineEntry) {
        timelineEntry.setCreatedAt(null);
        timelineEntry.setId(null);
        timelineEntry.setAuthorName(null);
        timelineEntry.setAuthorAvatar(null);
        timelineEntry.setSource(null);
        timelineEntry.setText(null);
        timelineEntry.setReplyTo(null);
        timelineEntry.setFlag(null);
        timelineEntry.setCommentCount(null);
        timelineEntry.setScreenName(null);
        timelineEntry.setRepostCount(null);
        timelineEntry.setThumbnail(null);
        timelineEntry.setPictureUrl(null);
        timelineEntry.setGeo(null);
        timelineEntry.setPlace(null);
        timelineEntry.setLatitude(null);
        timelineEntry.setLongitude(null);
        timelineEntry.setLanguage(null);
        timelineEntry.setVisibility(null);
        timelineEntry.setTopic(null);
        timelineEntry.setDetail(null);
        timelineEntry.setSummary(null);
        timelineEntry.setExtra(null);
        timelineEntry.setSourceUrl(null);
        timelineEntry.setRegion(null);
        timelineEntry.setTimezone(null);
        timelineEntry.setMid(null);
        timelineEntry.setUid(null);
        timelineEntry.setProfileUrl(null);
        timelineEntry.setCoverUrl(null);
        timelineEntry.setFullText(null);
        timelineEntry.setLikeCount(null);
        timelineEntry.setAttitudeCount(null);
        timelineEntry.setViewCount(null);
        timelineEntry.setFilterType(null);
        timelineEntry.setFilterName(null);
        timelineEntry.setFilterTag(null);
        timelineEntry.setReservedText(null);
        timelineEntry.setContentUrl(null);
    }

    /**
     * Sets the read flag to null, so a cleared message is neither read nor unread.
     */
    static void clearModel(com.lorrevia.cxiao.model.bean.MessageItem messageItem) {
        messageItem.setSenderName(null);
        messageItem.setRecipientName(null);
        messageItem.setBody(null);
        messageItem.setId(null);
        messageItem.setCreatedAt(null);
        messageItem.setSenderAvatar(null);
        messageItem.setRecipientAvatar(null);
        messageItem.setDetail(null);
        messageItem.setSummary(null);
        messageItem.setExtra(null);
        messageItem.setReadFlag(null);
    }

    /**
     * Mirrors the TimelineEntry overload setter for setter, from the created time down to the
     * content URL, so edits to one list should be checked against the other.
     */
    static void clearModel(com.lorrevia.cxiao.model.bean.TimelineItem timelineItem) {
        timelineItem.setCreatedAt(null);
        timelineItem.setId(null);
        timelineItem.setAuthorName(null);
        timelineItem.setAuthorAvatar(null);
        timelineItem.setSource(null);
        timelineItem.setText(null);
        timelineItem.setReplyTo(null);
        timelineItem.setFlag(null);
        timelineItem.setCommentCount(null);
        timelineItem.setScreenName(null);
        timelineItem.setRepostCount(null);
        timelineItem.setThumbnail(null);
        timelineItem.setPictureUrl(null);
        timelineItem.setGeo(null);
        timelineItem.setPlace(null);
        timelineItem.setLatitude(null);
        timelineItem.setLongitude(null);
        timelineItem.setLanguage(null);
        timelineItem.setVisibility(null);
        timelineItem.setTopic(null);
        timelineItem.setDetail(null);
        timelineItem.setSummary(null);
        timelineItem.setExtra(null);
        timelineItem.setSourceUrl(null);
        timelineItem.setRegion(null);
        timelineItem.setTimezone(null);
        timelineItem.setMid(null);
        timelineItem.setUid(null);
        timelineItem.setProfileUrl(null);
        timelineItem.setCoverUrl(null);
        timelineItem.setFullText(null);
        timelineItem.setLikeCount(null);
        timelineItem.setAttitudeCount(null);
        timelineItem.setViewCount(null);
        timelineItem.setFilterType(null);
        timelineItem.setFilterName(null);
        timelineItem.setFilterTag(null);
        timelineItem.setReservedText(null);
        timelineItem.setContentUrl(null);
    }

    /**
     * Covers every property cleared on Account plus the token, cover URL, screen name, time zone,
     * last login, age, signature and large avatar, twenty-one in all.
     */
    static void clearModel(com.lorrevia.cxiao.model.bean.AccountInfo accountInfo) {
        accountInfo.setToken(null);
        accountInfo.setId(null);
        accountInfo.setName(null);
        accountInfo.setEmail(null);
        accountInfo.setPhone(null);
        accountInfo.setAvatar(null);
        accountInfo.setCoverUrl(null);
        accountInfo.setScreenName(null);
        accountInfo.setBio(null);
        accountInfo.setWebsite(null);
        accountInfo.setLocation(null);
        accountInfo.setGender(null);
        accountInfo.setTimezone(null);
        accountInfo.setBirthday(null);
        accountInfo.setRegion(null);
        accountInfo.setCountry(null);
        accountInfo.setProvince(null);
        accountInfo.setLastLogin(null);
        accountInfo.setAge(null);
        accountInfo.setSignature(null);
        accountInfo.setAvatarLarge(null);
    }

    /**
     * Resets the same sixteen properties as the ExtendedTopicInfo overload, starting from name,
     * description, id and URL.
     */
    static void clearModel(com.lorrevia.cxiao.model.bean.TopicInfo topicInfo) {
        topicInfo.setName(null);
        topicInfo.setDescription(null);
        topicInfo.setId(null);
        topicInfo.setUrl(null);
        topicInfo.setCreatedAt(null);
        topicInfo.setThumbnail(null);
        topicInfo.setAvatar(null);
        topicInfo.setCoverUrl(null);
        topicInfo.setBannerUrl(null);
        topicInfo.setShareUrl(null);
        topicInfo.setUpdatedAt(null);
        topicInfo.setCreatorName(null);
        topicInfo.setPostCount(null);
        topicInfo.setFollowersCount(null);
        topicInfo.setStatusText(null);
        topicInfo.setIconUrl(null);
        // As with ExtendedTopicInfo, the count ends at 0 instead of null, so code that reads a
        // cleared topic sees a zero count.
        topicInfo.setCount(0);
    }
}
