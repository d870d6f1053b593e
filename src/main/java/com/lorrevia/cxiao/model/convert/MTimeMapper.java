/*
 * Wraps a message's timeline entries in TimeAdapter objects, dropping null and deleted entries
 * while keeping order.
 */
package com.lorrevia.cxiao.model.convert;

import com.lorrevia.cxiao.bean.TimeAdapter;
import com.lorrevia.cxiao.bean.base.AMTime;
import com.lorrevia.cxiao.model.entity.MessageTime;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public final class MTimeMapper {

    public static class MTimeConverter implements Function<List<MessageTime>, List<AMTime>> {
        @Override
        public List<AMTime> apply(List<MessageTime> messageTimes) throws Exception {
            // The result is null rather than empty whenever nothing survives: null input, an empty
            // list or [deleted T1] all give null, while [T1, deleted T2] gives [T1].
            if (messageTimes != null && !messageTimes.isEmpty()) {
                ArrayList<AMTime> times = null;
                for (MessageTime messageTime : messageTimes) {
                    if (messageTime != null && !messageTime.isDeleted()) {
                        if (times == null) {
                            times = new ArrayList<>();
                        }
                        TimeAdapter timeAdapter = new TimeAdapter(messageTime);
                        times.add(timeAdapter);
                    }
                }
                return times;
            } else {
                return null;
            }
        }
    }
}
