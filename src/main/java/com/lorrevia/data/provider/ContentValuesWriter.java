/*
 * Turns each bean type of the provider into an Android ContentValues, with one static writeValues
 * overload per bean that Java picks from the argument's compile-time type. Each overload calls the
 * bean's getters in turn and puts each result under a short column key, but only when the result
 * is non-null; the TopicInfo flag is the one value that is always written. The caller owns the
 * ContentValues and may pass one that already holds keys: these methods add or replace entries and
 * never remove any. FavorDao.insert is one caller, filling fresh values from a MessageItem before
 * handing them to DbHelper.insert.
 */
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
    /**
     * Writes an Account's string fields. Key names don't follow the getters: getName goes to uT,
     * getAvatar to oId, getRemark to fId and getAccount to msguniq, so any code that reads this
     * table must use the same keys. Example: an Account whose only set fields are id "a1" and
     * createTime "100" yields values holding just _otp=a1 and cTm=100. A null accout throws
     * NullPointerException at the first getter call.
     */
    static void writeValues(Account accout, ContentValues values) {
        {
            String value = accout.getId();
            // A null result adds no key at all, not a null entry, so an update built from these
            // values leaves that column's stored value alone instead of clearing it.
            if (value!=null) {
                values.put("_otp", value);
            }
        }
        {
            String value = accout.getUserId();
            if (value!=null) {
                values.put("uId", value);
            }
        }
        {
            String value = accout.getAccount();
            if (value!=null) {
                values.put("msguniq", value);
            }
        }
        {
            String value = accout.getName();
            if (value!=null) {
                values.put("uT", value);
            }
        }

        {
            // The avatar goes under oId, a key that other overloads here fill from a user or owner
            // id.
            String value = accout.getAvatar();
            if (value!=null) {
                values.put("oId", value);
            }
        }

        {
            String value = accout.getGjson();
            if (value!=null) {
                values.put("gjson", value);
            }
        }

        {
            // The remark is stored under fId, and createTime and updateTime follow under cTm and
            // mTm, the time keys most overloads in this class share.
            String s = accout.getRemark();
            if(s != null) {
                values.put("fId", s);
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
                values.put("cTm", s);
            }
        }

        {
            String s = accout.getUpdateTime();
            if(s != null) {
                values.put("mTm", s);
            }
        }
        {
            // usuuid and guser are the last two Account fields, and they keep their own names as
            // keys.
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

    /**
     * Writes a CommentItem. Some keys here carry different fields than in other overloads: mTm
     * takes getMd5 rather than an update time, uT takes getSize, gNo takes getUrlType, rtuInf
     * takes getUrl and guInf takes getJson. A bean with every getter returning null leaves values
     * as it was passed in.
     */
    static void writeValues(CommentItem account,ContentValues values) {
        {
            String value = account.getId();
            if (value!=null) {
                values.put("_otp",value );
            }
        }
        {
            String value = account.getUserId();
            if (value!=null) {
                values.put("uId",value );
            }
        }
        {
            // The category id goes to oId, and the target fields that follow map name to tuN,
            // mobile to fcId, category to tuT and id to tuId.
            String value = account.getCategoryId();
            if (value!=null) {
                values.put("oId", value);
            }
        }
        {
            String value = account.getTargetName();
            if (value!=null) {
                values.put("tuN", value);
            }
        }
        {
            String value = account.getTargetMobile();
            if (value!=null) {
                values.put("fcId", value);
            }
        }
        {
            String value = account.getTargetCategory();
            if (value!=null) {
                values.put("tuT", value);
            }
        }
        {
            String value = account.getTargetId();
            if (value!=null) {
                values.put("tuId", value);
            }
        }
        {
            String value = account.getContent();
            if (value!=null) {
                values.put("ctt", value);
            }
        }
        {
            // The URL type goes to gNo and the URL itself to rtuInf, so reading these back needs
            // both keys.
            String value = account.getUrlType();
            if (value!=null) {
                values.put("gNo", value);
            }
        }
        {
            String value = account.getUrl();
            if (value!=null) {
                values.put("rtuInf", value);
            }
        }
        {
            String value = account.getFileId();
            if (value!=null) {
                values.put("fId", value);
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
                values.put("cTm", value);
            }
        }
        {
            // In this table mTm holds the value from getMd5, not a time, so code that sorts or
            // filters this table on mTm gets MD5 strings.
            String value = account.getMd5();
            if (value!=null) {
                values.put("mTm", value);
            }
        }
        {
            // The size is put as a String under uT, not as a number.
            String value = account.getSize();
            if (value!=null) {
                values.put("uT", value);
            }
        }
        {
            // The writer, ext and json fields go to uN, uA and guInf, the same keys MessageItem
            // uses for its content, URL and json.
            String value = account.getWriter();
            if (value!=null) {
                values.put("uN", value);
            }
        }
        {
            String value = account.getExt();
            if (value!=null) {
                values.put("uA", value);
            }
        }
        {
            String value = account.getJson();
            if (value!=null) {
                values.put("guInf", value);
            }
        }
        {
            // The avatar goes to pId and the linked ids to rtId, the last two CommentItem keys.
            String value = account.getAvatar();
            if (value!=null) {
                values.put("pId", value);
            }
        }
        {
            String value = account.getLinkedIds();
            if (value!=null) {
                values.put("rtId", value);
            }
        }
    }

    /**
     * Writes a PostItem. The user id is stored under oId, not uId, the owner id under cId, the
     * remark under iC and the status under iA. Name, type and json keep their own names as keys.
     */
    static void writeValues(PostItem account,ContentValues values) {
        {
            String value = account.getId();
            if (value!=null) {
                values.put("_otp", value);
            }
        }

        {
            // The user id uses oId here, while Account and CommentItem put their user id under
            // uId.
            String value = account.getUserId();
            if (value!=null) {
                values.put("oId", value);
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
                values.put("cId", value);
            }
        }
        {
            String value = account.getCreateTime();
            if (value!=null) {
                values.put("cTm", value);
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
                values.put("mTm", value);
            }
        }
        {
            // Remark and status get the short keys iC and iA, not the fId and status keys that
            // Account uses.
            String value = account.getRemark();
            if (value!=null) {
                values.put("iC", value);
            }
        }
        {
            String value = account.getStatus();
            if (value!=null) {
                values.put("iA", value);
            }
        }
    }

    /**
     * Writes a TagInfo. The group id goes to rlId, the key to fId and the value to val, with the
     * usual _otp, cTm and mTm for id and times. Example: a tag with key "k1" and val "v1" and
     * nothing else set yields fId=k1 and val=v1.
     */
    static void writeValues(TagInfo account,ContentValues values) {
        {
            String value = account.getId();
            if (value!=null) {
                values.put("_otp", value);
            }
        }

        {
            String value = account.getUserId();
            if (value!=null) {
                values.put("oId", value);
            }
        }
        {
            // rlId holds the group id here, while UserProfile puts its ref id under rlId.
            String value = account.getGroupId();
            if (value!=null) {
                values.put("rlId", value);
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
                values.put("fId", value);
            }
        }
        {
            String value = account.getCreateTime();
            if (value!=null) {
                values.put("cTm", value);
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
                values.put("mTm", value);
            }
        }
    }


    /**
     * Writes a UserProfile. Each block names its key in a local before the null check, but the
     * effect is the same as the other overloads. The user id goes to dur, the group id to fId, the
     * ref id to rlId and the status to bT. The sort is an Integer and is stored as a number.
     */
    static void writeValues(final UserProfile account, final ContentValues values) {
        {
            final String key = "_otp";
            final String value = account.getId();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            // dur holds the user id for this bean; no other overload here uses that key.
            final String key = "dur";
            final String value = account.getUserId();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "oId";
            final String value = account.getOwnerId();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "fId";
            final String value = account.getGroupId();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "rlId";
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
            // Integer fields use the put(String, Integer) overload of ContentValues, so ls is
            // stored as a number, and a null Integer is skipped like a null String.
            final String key = "ls";
            final Integer value = account.getSort();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            // The status goes under bT, and the path, idurl, name, size and url fields that follow
            // keep their own names as keys.
            final String key = "bT";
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
            final String key = "cTm";
            final String value = account.getCreateTime();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            // json, mTm, url and remark complete the profile's keys. A profile with only json set
            // yields a single json entry.
            final String key = "json";
            final String value = account.getJson();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "mTm";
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


    /**
     * Writes a Credentials bean under two keys in underscore-wrapped form, unlike the other
     * overloads. There is no id key, so when both getters return null the values stay exactly as
     * passed in.
     */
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


    /**
     * Writes a ReplyItem. Its id goes to oId and there is no _otp key. The two time fields are
     * stored as the strings iTime and oTime, while uniqueId, type, name, mobile and avatar keep
     * their own names as keys.
     */
    static void writeValues(final ReplyItem account, final ContentValues values) {
        {
            final String key = "oId";
            // In other overloads oId usually holds a user or owner id, but here it is the reply's
            // own id.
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
            // Both times are put as the Strings the getters return; no parsing or conversion
            // happens here.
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


    /**
     * Writes a GroupInfo. The name goes under mTm, the remark under gNo and the user id under oId.
     * sort and act are Integers stored as numbers. A group with only name "g" and sort 3 yields
     * mTm=g and sort=3.
     */
    static void writeValues(final GroupInfo account, final ContentValues values) {
        {
            final String key = "_otp";
            final String value = account.getId();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "oId";
            final String value = account.getUserId();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            // mTm gets the group name here, while other overloads fill mTm from an update-time
            // getter, so code that reads groups must take the name from mTm.
            final String key = "mTm";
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
            // act, like sort, is an Integer, and null skips the key.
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
            // The remark goes to gNo, a key that other overloads here fill from a code, group id
            // or type.
            final String key = "gNo";
            final String value = account.getRemark();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "cTm";
            final String value = account.getCreateTime();
            if (value!=null) {
                values.put(key, value);
            }
        }
    }


    /**
     * Writes a SettingItem. account, autoLogin, uId, token, iTime and status keep readable keys,
     * but name goes to bs, avatar to fs and extra to h5s. autoLogin is an Integer, so it is stored
     * as a number when present.
     */
    static void writeValues(final SettingItem account, final ContentValues values) {
        {
            final String key = "account";
            final String value = account.getAccount();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            // A null autoLogin adds no key, so an update keeps the stored value rather than
            // resetting it to zero.
            final String key = "autoLogin";
            final Integer value = account.getAutoLogin();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "uId";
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
            // bs, fs and h5s hold the name, avatar and extra fields. Whoever reads these rows must
            // use these short keys.
            final String key = "bs";
            final String value = account.getName();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "fs";
            final String value = account.getAvatar();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "h5s";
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


    /**
     * Writes a MessageItem, the bean FavorDao inserts. The keys FavorDao filters on come from
     * here: _otp from getId, fId from getTitle and oId from getFavorId. The type goes to gNo, the
     * content to uN, the URL to uA, the json to guInf and the remark to uT.
     */
    static void writeValues(final MessageItem account, final ContentValues values) {
        {
            final String key = "_otp";
            final String value = account.getId();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "uId";
            final String value = account.getUserId();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            // oId holds the favor id. FavorDao's oId-based delete and query match against this
            // value.
            final String key = "oId";
            final String value = account.getFavorId();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            // The message type is stored under gNo, not type, so a filter on type for favor rows
            // would find nothing from this writer.
            final String key = "gNo";
            final String value = account.getType();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            // fId holds the title, and FavorDao's fId-based delete and query match against it.
            final String key = "fId";
            final String value = account.getTitle();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "uN";
            final String value = account.getContent();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "uA";
            final String value = account.getUrl();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "guInf";
            final String value = account.getJson();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "cTm";
            final String value = account.getCreateTime();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "mTm";
            final String value = account.getUpdateTime();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            // The remark is stored under uT, the last key for a MessageItem.
            final String key = "uT";
            final String value = account.getRemark();
            if (value!=null) {
                values.put(key, value);
            }
        }
    }


    /**
     * Writes a TimelineItem, the largest overload here. Five Integer getters are stored as
     * numbers: topFlag under lS, readFlag under fC, likeCount under rC, commentCount under iMl and
     * viewCount under cC. Every other field is a String, including sort. Keys are short and don't
     * follow getter names; for example the creator id goes to msgSts, the writer's avatar to gN
     * and the remark to guInf.
     */
    static void writeValues(final TimelineItem account, final ContentValues values) {
        {
            final String key = "_otp";
            final String value = account.getId();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "oId";
            final String value = account.getUserId();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            // The timeline id goes to fcId and the group id, a few lines below, to gNo.
            final String key = "fcId";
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
            final String key = "cId";
            final String value = account.getCategoryId();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "cN";
            final String value = account.getCategoryName();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "gNo";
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
            // The top flag is an Integer under lS, a different key from the ls that UserProfile
            // uses for its sort.
            final String key = "lS";
            final Integer value = account.getTopFlag();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            // msgSts holds the creator id, despite being a key other code may read as a status.
            final String key = "msgSts";
            final String value = account.getCreatorId();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            // readFlag is stored as a number under fC. A null flag is omitted, so an update leaves
            // the read state unchanged.
            final String key = "fC";
            final Integer value = account.getReadFlag();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "uA";
            final String value = account.getSummary();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "uT";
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
            final String key = "ctt";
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
            final String key = "cTm";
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
            final String key = "mTm";
            final String value = account.getUpdateTime();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            // The writer id, name and avatar go to uId, uN and gN, so uId here is the writer,
            // while oId a few keys above holds getUserId.
            final String key = "uId";
            final String value = account.getWriterId();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "uN";
            final String value = account.getWriterName();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "gN";
            final String value = account.getWriterAvatar();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            // The file fields follow: URL to dtlUrl, thumbnail to aLg, name to aN, size to aInf,
            // extension to gInf and md5 to bId, all stored as Strings.
            final String key = "dtlUrl";
            final String value = account.getUrl();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "aLg";
            final String value = account.getThumbUrl();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "aN";
            final String value = account.getFileName();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "aInf";
            final String value = account.getFileSize();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "gInf";
            final String value = account.getFileExt();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "bId";
            final String value = account.getMd5();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "sGs";
            final String value = account.getDuration();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "nUs";
            final String value = account.getLocation();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            // The remark goes under guInf, the key CommentItem and MessageItem use for their json.
            final String key = "guInf";
            final String value = account.getRemark();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            // Three counts follow as Integers. Example: likeCount 5, commentCount 0, viewCount
            // null gives rC=5 and iMl=0, and no cC key.
            final String key = "rC";
            final Integer value = account.getLikeCount();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "iMl";
            final Integer value = account.getCommentCount();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "cC";
            final Integer value = account.getViewCount();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "bCt";
            final String value = account.getLinkUrl();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "aCt";
            final String value = account.getLinkTitle();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "fF";
            final String value = account.getDescription();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            final String key = "scId";
            final String value = account.getData();
            if (value!=null) {
                values.put(key, value);
            }
        }
        {
            // sort is a String in this bean, so this key gets text, while GroupInfo puts its sort
            // as an Integer.
            final String key = "sort";
            final String value = account.getSort();
            if (value!=null) {
                values.put(key, value);
            }
        }

    }
    /**
     * Writes an AccountInfo. The user id is put before the id, but the order doesn't matter
     * because every key is distinct. Most fields get short keys: school id to mtt, mobile to cpId,
     * email to sId, short name to grId, address to hal, website to grN, remark to cpN, initial to
     * py, operator to sT and json to sTn.
     */
    static void writeValues(AccountInfo accountInfo, ContentValues values) {
        {
            final String value = accountInfo.getUserId();
            if (value!=null) {
                values.put("oId", value);
            }
        }
        {
            final String value = accountInfo.getSchoolId();
            if (value!=null) {
                values.put("mtt", value);
            }
        }
        {
            final String value = accountInfo.getId();
            if (value!=null) {
                values.put("_otp", value);
            }
        }
        {
            final String value = accountInfo.getParentId();
            if (value!=null) {
                values.put("pId", value);
            }
        }
        {
            // The code is stored under gNo, the key other overloads fill from a type, remark or
            // group id.
            final String value = accountInfo.getCode();
            if (value!=null) {
                values.put("gNo", value);
            }
        }
        {
            final String value = accountInfo.getCreateTime();
            if (value!=null) {
                values.put("cTm", value);
            }
        }
        {
            final String value = accountInfo.getUpdateTime();
            if (value!=null) {
                values.put("mTm", value);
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
                values.put("cpId", value);
            }
        }
        {
            final String value = accountInfo.getEmail();
            if (value!=null) {
                values.put("sId", value);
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
                values.put("grId", value);
            }
        }
        {
            final String value = accountInfo.getAddress();
            if (value!=null) {
                values.put("hal", value);
            }
        }
        {
            final String value = accountInfo.getWebsite();
            if (value!=null) {
                values.put("grN", value);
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
                values.put("cpN", value);
            }
        }
        {
            final String value = accountInfo.getInitial();
            if (value!=null) {
                values.put("py", value);
            }
        }
        {
            // The status is an Integer here, stored as a number under mC, while most other beans
            // store their status as a String.
            final Integer value = accountInfo.getStatus();
            if (value!=null) {
                values.put("mC", value);
            }
        }
        {
            final String value = accountInfo.getOperator();
            if (value!=null) {
                values.put("sT", value);
            }
        }
        {
            final String value = accountInfo.getJson();
            if (value!=null) {
                values.put("sTn", value);
            }
        }
    }
    /**
     * Writes a TopicInfo. The member id goes to oId, the group id to gNo, the remark to uTN, the
     * json to gT, the mobile to sId, the sort key to py, the class id to cId and the class name to
     * pId. It ends with the flag, the only key that is written without a null check.
     */
    static void writeValues(TopicInfo account, ContentValues values) {
        {
            final String value = account.getId();
            if (value!=null) {
                values.put("_otp", value);
            }
        }
        {
            final String value = account.getUserId();
            if (value!=null) {
                values.put("uId", value);
            }
        }
        {
            final String value = account.getGroupId();
            if (value!=null) {
                values.put("gNo", value);
            }
        }
        {
            // oId holds the member id, while uId just above holds the user id.
            final String value = account.getMemberId();
            if (value!=null) {
                values.put("oId", value);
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
                values.put("cTm", value);
            }
        }
        {
            final String value = account.getUpdateTime();
            if (value!=null) {
                values.put("mTm", value);
            }
        }
        {
            final String value = account.getRemark();
            if (value!=null) {
                values.put("uTN", value);
            }
        }
        {
            final String value = account.getJson();
            if (value!=null) {
                values.put("gT", value);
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
                values.put("sId", value);
            }
        }
        {
            final String value = account.getSortKey();
            if (value!=null) {
                values.put("py", value);
            }
        }
        {
            final String value = account.getClassId();
            if (value!=null) {
                values.put("cId", value);
            }
        }
        {
            // The class name goes under pId, a key that CommentItem fills from an avatar and
            // AccountInfo from a parent id.
            final String value = account.getClassName();
            if (value!=null) {
                values.put("pId", value);
            }
        }
        {
            // ds is written every time, so each TopicInfo write includes it and an update always
            // overwrites the stored value. Integer.valueOf makes the result an Integer, so the
            // ContentValues put(String, Integer) overload stores it as a number.
            values.put("ds", Integer.valueOf(account.getFlag()));
        }
    }
}
