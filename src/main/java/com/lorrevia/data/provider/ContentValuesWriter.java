package com.lorrevia.data.provider;

import android.content.ContentValues;

import com.lorrevia.cxiao.model.bean.AccountInfo;
import com.lorrevia.cxiao.model.bean.Account;
import com.lorrevia.cxiao.model.bean.CommentItem;
import com.lorrevia.cxiao.model.bean.Credentials;
import com.lorrevia.cxiao.model.bean.GroupInfo;
import com.lorrevia.cxiao.model.bean.MessageItem;
import com.lorrevia.cxiao.model.bean.PostItem;
import com.lorrevia.cxiao.model.bean.ReplyItem;
import com.lorrevia.cxiao.model.bean.SettingItem;
import com.lorrevia.cxiao.model.bean.TagInfo;
import com.lorrevia.cxiao.model.bean.TimelineItem;
import com.lorrevia.cxiao.model.bean.TopicInfo;
import com.lorrevia.cxiao.model.bean.UserProfile;

/** Copies the non-null fields of the table beans into ContentValues. */
class ContentValuesWriter {
    static void writeValues(Account accout, ContentValues values) {
        {
            String value = accout.getId();
            if (value!=null) {
                values.put("", value);
            }
        }
        {
            String value = accout.getUserId();
            if (value!=null) {
                values.put("", value);
            }
        }
        {
            String value = accout.getAccount();
            if (value!=null) {
                values.put("", value);
            }
        }
        {
            String value = accout.getName();
            if (value!=null) {
                values.put("", value);
            }
        }

        {
            String value = accout.getAvatar();
            if (value!=null) {
                values.put("", value);
            }
        }

        {
            String value = accout.getGjson();
            if (value!=null) {
                values.put("gjson", value);
            }
        }

        {
            String s = accout.getRemark();
            if(s != null) {
                values.put("", s);
            }
        }

        {
            String s = accout.getStatus();
            if(s != null) {
                values.put("status", s);
            }
        }

        {
            String s = accout.getType();
            if(s != null) {
                values.put("type", s);
            }
        }

        {
            String s = accout.getCreateTime();
            if(s != null) {
                values.put("", s);
            }
        }

        {
            String s = accout.getUpdateTime();
            if(s != null) {
                values.put("", s);
            }
        }
        {
            String s = accout.getUsuuid();
            if(s != null) {
                values.put("usuuid", s);
            }
        }

        {
            String s = accout.getGuser();
            if(s != null) {
                values.put("guser", s);
            }
        }

    }

    static void writeValues(CommentItem account,ContentValues values) {
        {
            String value = account.getId();
            if (value!=null) {
                values.put("",value );
            }
        }
        {
            String value = account.getUserId();
            if (value!=null) {
                values.put("",value );
            }
        }
        {
            String value = account.getCategoryId();
            if (value!=null) {
                values.put("", value);
            }
        }
        {
            String value = account.getTargetName();
            if (value!=null) {
                values.put("", value);
            }
        }
        {
            String value = account.getTargetMobile();
            if (value!=null) {
                values.put("", value);
            }
        }
        {
            String value = account.getTargetCategory();
            if (value!=null) {
                values.put("", value);
            }
        }
        {
            String value = account.getTargetId();
            if (value!=null) {
                values.put("", value);
            }
        }
        {
            String value = account.getContent();
            if (value!=null) {
                values.put("", value);
            }
        }
        {
            String value = account.getUrlType();
            if (value!=null) {
                values.put("", value);
            }
        }
        {
            String value = account.getUrl();
            if (value!=null) {
                values.put("", value);
            }
        }
        {
            String value = account.getFileId();
            if (value!=null) {
                values.put("", value);
            }
        }
        {
            String value = account.getRefId();
            if (value!=null) {
                values.put("refId", value);
            }
        }
        {
            String value = account.getCreateTime();
            if (value!=null) {
                values.put("", value);
            }
        }
        {
            String value = account.getMd5();
            if (value!=null) {
                values.put("", value);
            }
        }
        {
            String value = account.getSize();
            if (value!=null) {
                values.put("", value);
            }
        }
        {
            String value = account.getWriter();
            if (value!=null) {
                values.put("", value);
            }
        }
        {
            String value = account.getExt();
            if (value!=null) {
                values.put("", value);
            }
        }
        {
            String value = account.getJson();
            if (value!=null) {
                values.put("", value);
            }
        }
        {
            String value = account.getAvatar();
            if (value!=null) {
                values.put("", value);
            }
        }
        {
            String value = account.getLinkedIds();
            if (value!=null) {
                values.put("", value);
            }
        }
    }

    static void writeValues(PostItem account,ContentValues values) {
        {
            String value = account.getId();
            if (value!=null) {
                values.put("", value);
            }
        }

        {
            String value = account.getUserId();
            if (value!=null) {
                values.put("", value);
            }
        }
        {
            String value = account.getType();
            if (value!=null) {
                values.put("type", value);
            }
        }
        {
            String value = account.getName();
            if (value!=null) {
                values.put("name", value);
            }
        }
        {
            String value = account.getOwnerId();
            if (value!=null) {
                values.put("", value);
            }
        }
        {
            String value = account.getCreateTime();
            if (value!=null) {
                values.put("", value);
            }
        }
        {
            String value = account.getJson();
            if (value!=null) {
                values.put("json", value);
            }
        }
        {
            String value = account.getUpdateTime();
            if (value!=null) {
                values.put("", value);
            }
        }
        {
            String value = account.getRemark();
            if (value!=null) {
                values.put("", value);
            }
        }
        {
            String value = account.getStatus();
            if (value!=null) {
                values.put("", value);
            }
        }
    }

    static void writeValues(TagInfo account,ContentValues values) {
        {
            String value = account.getId();
            if (value!=null) {
                values.put("", value);
            }
        }

        {
            String value = account.getUserId();
            if (value!=null) {
                values.put("", value);
            }
        }
        {
            String value = account.getGroupId();
            if (value!=null) {
                values.put("", value);
            }
        }
        {
            String value = account.getType();
            if (value!=null) {
                values.put("type", value);
            }
        }
        {
            String value = account.getKey();
            if (value!=null) {
                values.put("", value);
            }
        }
        {
            String value = account.getCreateTime();
            if (value!=null) {
                values.put("", value);
            }
        }
        {
            String value = account.getVal();
            if (value!=null) {
                values.put("val", value);
            }
        }
        {
            String value = account.getUpdateTime();
            if (value!=null) {
                values.put("", value);
            }
        }
    }


    static void writeValues(final UserProfile account, final ContentValues values) {
        {
            final String key = "";
            final String value = account.getId();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "";
            final String value = account.getUserId();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "";
            final String value = account.getOwnerId();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "";
            final String value = account.getGroupId();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "";
            final String value = account.getRefId();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "type";
            final String value = account.getType();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "";
            final Integer value = account.getSort();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "";
            final String value = account.getStatus();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "path";
            final String value = account.getPath();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "idurl";
            final String value = account.getIdurl();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "name";
            final String value = account.getName();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "size";
            final String value = account.getSize();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "";
            final String value = account.getCreateTime();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "json";
            final String value = account.getJson();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "";
            final String value = account.getUpdateTime();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "url";
            final String value = account.getUrl();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "remark";
            final String value = account.getRemark();
            if (value!=null) {
                values.put(key, value);
            }
        }
    }


    static void writeValues(final Credentials account, final ContentValues values) {
        {
            final String key = "_user_id_";
            final String value = account.getUserId();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "_action_";
            final String value = account.getAction();
            if (value!=null) {
                values.put(key, value);
            }
        }
    }


    static void writeValues(final ReplyItem account, final ContentValues values) {
        {
            final String key = "";
            final String value = account.getId();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "uniqueId";
            final String value = account.getUniqueId();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "type";
            final String value = account.getType();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "name";
            final String value = account.getName();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "mobile";
            final String value = account.getMobile();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "avatar";
            final String value = account.getAvatar();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "iTime";
            final String value = account.getITime();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "oTime";
            final String value = account.getOTime();
            if (value!=null) {
                values.put(key, value);
            }
        }
    }


    static void writeValues(final GroupInfo account, final ContentValues values) {
        {
            final String key = "";
            final String value = account.getId();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "";
            final String value = account.getUserId();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "";
            final String value = account.getName();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "sort";
            final Integer value = account.getSort();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "act";
            final Integer value = account.getAct();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "type";
            final String value = account.getType();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "";
            final String value = account.getRemark();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "";
            final String value = account.getCreateTime();
            if (value!=null) {
                values.put(key, value);
            }
        }
    }


    static void writeValues(final SettingItem account, final ContentValues values) {
        {
            final String key = "account";
            final String value = account.getAccount();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "autoLogin";
            final Integer value = account.getAutoLogin();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "";
            final String value = account.getUserId();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "token";
            final String value = account.getToken();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "iTime";
            final String value = account.getITime();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "";
            final String value = account.getName();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "";
            final String value = account.getAvatar();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "";
            final String value = account.getExtra();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "status";
            final String value = account.getStatus();
            if (value!=null) {
                values.put(key, value);
            }
        }
    }


    static void writeValues(final MessageItem account, final ContentValues values) {
        {
            final String key = "";
            final String value = account.getId();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "";
            final String value = account.getUserId();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "";
            final String value = account.getFavorId();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "";
            final String value = account.getType();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "";
            final String value = account.getTitle();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "";
            final String value = account.getContent();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "";
            final String value = account.getUrl();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "";
            final String value = account.getJson();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "";
            final String value = account.getCreateTime();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "";
            final String value = account.getUpdateTime();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "";
            final String value = account.getRemark();
            if (value!=null) {
                values.put(key, value);
            }
        }
    }


    static void writeValues(final TimelineItem account, final ContentValues values) {
        {
            final String key = "";
            final String value = account.getId();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "";
            final String value = account.getUserId();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "";
            final String value = account.getTimelineId();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "type";
            final String value = account.getType();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "";
            final String value = account.getCategoryId();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "";
            final String value = account.getCategoryName();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "";
            final String value = account.getGroupId();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "toptime";
            final String value = account.getToptime();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "";
            final Integer value = account.getTopFlag();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "";
            final String value = account.getCreatorId();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "";
            final Integer value = account.getReadFlag();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "";
            final String value = account.getSummary();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "";
            final String value = account.getExtra();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "title";
            final String value = account.getTitle();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "";
            final String value = account.getContent();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "refId";
            final String value = account.getRefId();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "";
            final String value = account.getCreateTime();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "json";
            final String value = account.getJson();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "";
            final String value = account.getUpdateTime();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "";
            final String value = account.getWriterId();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "";
            final String value = account.getWriterName();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "";
            final String value = account.getWriterAvatar();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "";
            final String value = account.getUrl();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "";
            final String value = account.getThumbUrl();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "";
            final String value = account.getFileName();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "";
            final String value = account.getFileSize();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "";
            final String value = account.getFileExt();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "";
            final String value = account.getMd5();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "";
            final String value = account.getDuration();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "";
            final String value = account.getLocation();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "";
            final String value = account.getRemark();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "";
            final Integer value = account.getLikeCount();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "";
            final Integer value = account.getCommentCount();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "";
            final Integer value = account.getViewCount();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "";
            final String value = account.getLinkUrl();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "";
            final String value = account.getLinkTitle();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "";
            final String value = account.getDescription();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "";
            final String value = account.getData();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "sort";
            final String value = account.getSort();
            if (value!=null) {
                values.put(key, value);
            }
        }

    }
    static void writeValues(AccountInfo accountInfo, ContentValues values) {
        {
            final String value = accountInfo.getUserId();
            if (value!=null) {
                values.put("", value);
            }
        }
        {
            final String value = accountInfo.getSchoolId();
            if (value!=null) {
                values.put("", value);
            }
        }
        {
            final String value = accountInfo.getId();
            if (value!=null) {
                values.put("", value);
            }
        }
        {
            final String value = accountInfo.getParentId();
            if (value!=null) {
                values.put("", value);
            }
        }
        {
            final String value = accountInfo.getCode();
            if (value!=null) {
                values.put("", value);
            }
        }
        {
            final String value = accountInfo.getCreateTime();
            if (value!=null) {
                values.put("", value);
            }
        }
        {
            final String value = accountInfo.getUpdateTime();
            if (value!=null) {
                values.put("", value);
            }
        }
        {
            final String value = accountInfo.getType();
            if (value!=null) {
                values.put("type", value);
            }
        }
        {
            final String value = accountInfo.getMobile();
            if (value!=null) {
                values.put("", value);
            }
        }
        {
            final String value = accountInfo.getEmail();
            if (value!=null) {
                values.put("", value);
            }
        }
        {
            final String value = accountInfo.getName();
            if (value!=null) {
                values.put("name", value);
            }
        }
        {
            final String value = accountInfo.getLogo();
            if (value!=null) {
                values.put("logo", value);
            }
        }
        {
            final String value = accountInfo.getShortName();
            if (value!=null) {
                values.put("", value);
            }
        }
        {
            final String value = accountInfo.getAddress();
            if (value!=null) {
                values.put("", value);
            }
        }
        {
            final String value = accountInfo.getWebsite();
            if (value!=null) {
                values.put("", value);
            }
        }
        {
            final String value = accountInfo.getDesc();
            if (value!=null) {
                values.put("desc", value);
            }
        }
        {
            final String value = accountInfo.getRemark();
            if (value!=null) {
                values.put("", value);
            }
        }
        {
            final String value = accountInfo.getInitial();
            if (value!=null) {
                values.put("", value);
            }
        }
        {
            final Integer value = accountInfo.getStatus();
            if (value!=null) {
                values.put("", value);
            }
        }
        {
            final String value = accountInfo.getOperator();
            if (value!=null) {
                values.put("", value);
            }
        }
        {
            final String value = accountInfo.getJson();
            if (value!=null) {
                values.put("", value);
            }
        }
    }
    static void writeValues(TopicInfo account, ContentValues values) {
        {
            final String value = account.getId();
            if (value!=null) {
                values.put("", value);
            }
        }
        {
            final String value = account.getUserId();
            if (value!=null) {
                values.put("", value);
            }
        }
        {
            final String value = account.getGroupId();
            if (value!=null) {
                values.put("", value);
            }
        }
        {
            final String value = account.getMemberId();
            if (value!=null) {
                values.put("", value);
            }
        }
        {
            final String value = account.getRole();
            if (value!=null) {
                values.put("role", value);
            }
        }
        {
            final String value = account.getCreateTime();
            if (value!=null) {
                values.put("", value);
            }
        }
        {
            final String value = account.getUpdateTime();
            if (value!=null) {
                values.put("", value);
            }
        }
        {
            final String value = account.getRemark();
            if (value!=null) {
                values.put("", value);
            }
        }
        {
            final String value = account.getJson();
            if (value!=null) {
                values.put("", value);
            }
        }
        {
            final String value = account.getName();
            if (value!=null) {
                values.put("name", value);
            }
        }
        {
            final String value = account.getAvatar();
            if (value!=null) {
                values.put("avatar", value);
            }
        }
        {
            final String value = account.getUType();
            if (value!=null) {
                values.put("uType", value);
            }
        }
        {
            final String value = account.getMobile();
            if (value!=null) {
                values.put("", value);
            }
        }
        {
            final String value = account.getSortKey();
            if (value!=null) {
                values.put("", value);
            }
        }
        {
            final String value = account.getClassId();
            if (value!=null) {
                values.put("", value);
            }
        }
        {
            final String value = account.getClassName();
            if (value!=null) {
                values.put("", value);
            }
        }
        {
            values.put("", Integer.valueOf(account.getFlag()));
        }
    }
}
