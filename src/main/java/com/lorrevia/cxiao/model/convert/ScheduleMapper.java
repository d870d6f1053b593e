/*
 * Maps a subject-list response to SubjectItems, one per non-null subject, in the server's order.
 */
package com.lorrevia.cxiao.model.convert;

import com.lorrevia.cxiao.bean.SubjectItem;
import com.lorrevia.cxiao.model.entity.BaseResponse;
import com.lorrevia.cxiao.model.entity.SubjectInfo;
import com.lorrevia.cxiao.model.entity.SubjectListResponse;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class ScheduleMapper {
    public static class ScheduleListMapper implements Function<BaseResponse<SubjectListResponse>, List<SubjectItem>> {
        @Override
        public List<SubjectItem> apply(BaseResponse<SubjectListResponse> data) throws Exception {
            SubjectListResponse bodyResponse = data.getBody();
            // The result is null for a missing body or an absent or empty subject list; a list
            // made only of null entries yields an empty list instead.
            if (bodyResponse == null) {
                return null;
            }

            List<SubjectInfo> infoList = bodyResponse.getSubjects();
            if (infoList != null && !infoList.isEmpty()) {
                ArrayList<SubjectItem> result = new ArrayList<>();
                for (SubjectInfo info : infoList) {
                    // Null subjects are skipped, so the result can be shorter than the input.
                    if (info == null) {
                        continue;
                    }

                    SubjectItem item = new SubjectItem(info);
                    result.add(item);
                }

                return result;
            }

            return null;
        }
    }
}
