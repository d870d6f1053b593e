/*
 * Presents a MessageTime or a TagInfo as an AMTime, and each constructor sets one source. The
 * getters check detailedSource first and return null when neither is set.
 */
package com.lorrevia.cxiao.bean;

import com.lorrevia.cxiao.bean.base.AMTime;
import com.lorrevia.cxiao.model.bean.TagInfo;
import com.lorrevia.cxiao.model.entity.AttendanceTime;
import com.lorrevia.cxiao.model.entity.MessageTime;

public class TimeAdapter extends AMTime {

    private MessageTime detailedSource;
    private TagInfo basicSource;

    public TimeAdapter(MessageTime source) {
        this.detailedSource = source;
    }

    public TimeAdapter(TagInfo source) {
        this.basicSource = source;
    }

    @Override
    public String getType() {
        if (detailedSource != null) {
            return detailedSource.getType();
        }
        if (basicSource != null) {
            return basicSource.getType();
        }
        return null;
    }

    @Override
    public String getTimeValue() {
        if (detailedSource != null) {
            // MessageTime keeps its value under getMessageTime, which maps here to the common
            // getTimeValue.
            return detailedSource.getMessageTime();
        }
        if (basicSource != null) {
            return basicSource.getTimeValue();
        }
        return null;
    }

    @Override
    public AttendanceTime getTeachingTime() {
        // Always null for both sources; of the AMTime types here, only EditableTime carries a
        // teaching time.
        return null;
    }
}
