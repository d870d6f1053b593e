/*
 * Abstract favor bean on the user base; subclasses supply the user id, group member info and raw
 * display time.
 */
package com.lorrevia.cxiao.bean.base;

import com.lorrevia.cxiao.util.DateFormatter;
import com.lorrevia.cxiao.util.StringUtil;

import java.util.Date;

public abstract class AFavor extends ABaseUser {
    private Date timeObj;

    /**
     * Parses the display time as GMT once and caches it; empty text yields null, which is not
     * cached and is retried on the next call.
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

    public abstract String getUserId();

    public abstract AGroupMember getUserInfo();

    public abstract String getDisplayTime();

}
