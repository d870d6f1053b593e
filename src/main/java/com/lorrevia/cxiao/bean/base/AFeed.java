/*
 * Abstract feed bean: subclasses supply ids, author, group, content, media, favors, comments and
 * time entries, while this class caches values derived from them. The display time is parsed once
 * from GMT text, and three parsed-content slots hold text prepared elsewhere. getBeforeContent
 * builds and caches a multi-line header for type "1004" feeds from the "begin" and "end" entries
 * of getTimeList() and the signature in getJsonObject().
 */
package com.lorrevia.cxiao.bean.base;

import android.content.Context;

import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.bean.FeedJson;
import com.lorrevia.cxiao.bean.SelectableItem;
import com.lorrevia.cxiao.util.DateFormatter;
import com.lorrevia.cxiao.util.StringUtil;

import java.util.Date;
import java.util.List;

public abstract class AFeed extends ObservableBean {

    private Date timeObj;

    /**
     * Parses getDisplayTime() as GMT on the first call and caches it; empty text returns null
     * uncached, so the parse is retried later.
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

    /**
     * These three slots are plain holders with no parsing here; each stays null until its setter
     * is called.
     */
    private CharSequence parsedContent;
    private CharSequence beforeparsedContent;
    private CharSequence parsedAfterContent;

    public CharSequence getParsedContent() {
        return parsedContent;
    }

    public void setParsedContent(CharSequence parsedContent) {
        this.parsedContent = parsedContent;
    }

    public CharSequence getParsedAfterContent() {
        return parsedAfterContent;
    }

    public CharSequence getBeforeparsedContent() {
        return beforeparsedContent;
    }

    public void setBeforeparsedContent(CharSequence beforeparsedContent) {
        this.beforeparsedContent = beforeparsedContent;
    }

    public void setParsedAfterContent(CharSequence parsedAfterContent) {
        this.parsedAfterContent = parsedAfterContent;
    }

    /**
     * Cache for getBeforeContent: null means not yet computed, and an empty string means computed
     * with nothing to show.
     */
    private String beforeContent;

    /**
     * Builds the header only once per instance; the context is used only on that first call, so
     * later calls return the cached text even if the context's strings differ.
     */
    public String getBeforeContent(Context context) {
        if (beforeContent == null) {
            // Only type "1004" feeds get a header; every other type ends up caching an empty
            // string.
            if ("1004".equals(getType())) {
                List<AMTime> timeList = getTimeList();
                Date timeStart = null;
                Date timeEnd = null;
                if (timeList != null && !timeList.isEmpty()) {
                    // If several entries share a type, the last one wins, because each match
                    // overwrites the previously parsed date.
                    for (AMTime time : timeList) {
                        String type = time.getType();
                        if ("begin".equals(type)) {
                            //动态展示开始时间
                            String startTime = time.getTimeValue();
                            timeStart = DateFormatter.parseGmt(startTime);
                        } else if ("end".equals(type)) {
                            //动态展示结束时间
                            String endTime = time.getTimeValue();
                            timeEnd = DateFormatter.parseGmt(endTime);
                        }

                    }
                }

                // The header is built only when a begin time parsed; an end time alone still
                // yields an empty string. Example: begin, end and a signature present give three
                // lines: start, end, signature.
                if(timeStart != null) {
                    StringBuilder builder = new StringBuilder();
                    builder.append(context.getString(R.string.feed_show_start_time_fmt, DateFormatter.formatDateMinute(timeStart)));
                    builder.append('\n');

                    if(timeEnd != null) {
                        builder.append(context.getString(R.string.feed_show_end_time_fmt, DateFormatter.formatDateMinute(timeEnd)) );
                    }else {
                        // With no end time, the end line is filled with a default placeholder
                        // string instead of a date.
                        builder.append(context.getString(R.string.feed_show_end_time_fmt,
                                context.getString(R.string.publish_feed_show_end_time_default_value)));
                    }

                    // The signature line is added only when the JSON object exists and its
                    // signature is non-empty.
                    FeedJson json = getJsonObject();
                    if(json != null) {
                        String signature = json.getSignature();
                        if(!StringUtil.isEmpty(signature)) {
                            builder.append('\n');
                            builder.append(context.getString(R.string.feed_screen_marquee_signature_fmt, signature));
                        }
                    }
                    beforeContent = builder.toString();

                }

            }

            // Storing an empty string marks the value as computed, so the time list is not scanned
            // again on later calls.
            if (beforeContent == null) {
                beforeContent = "";
            }

        }

        return beforeContent ;
    }

    public abstract String getFeedId();

    public abstract String getSchoolId();

    public abstract String getType();

    public abstract String getStatus();

    public abstract String getUserId();

    public abstract String getUserType();

    public abstract AGroupMember getUserInfo();

    public abstract String getUserAvatar();

    public abstract String getUserName();

    public abstract String getAppName();

    public abstract String getAppLogo();

    public abstract String getGroupNo();

    public abstract String getGroupName();

    public abstract AGroup getGroupInfo();

    public abstract String getCategoryId();

    public abstract String getCategoryName();

    public abstract String getTitle();

    public abstract String getContent();

    public abstract String getDisplayTime();

    public abstract String getGMTSetTopTime();

    public abstract boolean isFavor();

    public abstract int getFavorCount();

    public abstract List<AFavor> getFavorList();

    public abstract int getCommentCount();

    public abstract List<AComment> getCommentList();

    public abstract List<AMedia> getMediaList();

    public abstract String getViewDetailUrl();

    public abstract String getUserRoleInGroup();

    public abstract List<AMTime> getTimeList();

    public abstract FeedJson getJsonObject();

    public abstract String getAboveContent();

    public abstract String getBeLowContent();

    public abstract List<SelectableItem> getTeacherMienPlaceList();

    public abstract List<AMessageUser> getMessageUser();
}
