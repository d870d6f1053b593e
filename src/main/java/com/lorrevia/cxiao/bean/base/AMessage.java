/*
 * Abstract message list entry. Subclasses supply the unread count, icon, title, content, raw time,
 * source object, message id, flag and read status. This class parses the time lazily.
 */
package com.lorrevia.cxiao.bean.base;

import com.lorrevia.cxiao.util.DateFormatter;
import com.lorrevia.cxiao.util.StringUtil;

import java.util.Date;

public abstract class AMessage extends ObservableBean {
    private Date timeObj;

    /**
     * Parses getTime() as GMT on the first call and caches it; empty text returns null, which is
     * not cached and is retried next time.
     */
    public Date getTimeObj() {
        if (timeObj != null) {
            return timeObj;
        }

        String time = getTime();
        if (StringUtil.isEmpty(time)) {
            return null;
        }

        timeObj = DateFormatter.parseGmt(time);

        return timeObj;
    }

    public abstract int getUnreadCount();

    public abstract String getIconUrl();

    public abstract String getTitle();

    public abstract String getContent();

    public abstract String getTime();

    public abstract Object getSource();

    public abstract int getRCMessageId();

    public abstract int getRCMessageFlag();

    public abstract boolean getIsReadStatus();
}
