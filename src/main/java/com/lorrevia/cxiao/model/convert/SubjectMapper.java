/*
 * SubjectListMapper wraps each positional title from the body in a SourceHolder and keeps the
 * server's order.
 */
package com.lorrevia.cxiao.model.convert;

import com.lorrevia.cxiao.bean.SourceHolder;
import com.lorrevia.cxiao.model.entity.BaseResponse;
import com.lorrevia.cxiao.model.entity.PositionalTitle;
import com.lorrevia.cxiao.model.entity.PositionalTitleResponse;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

// 将服务器响应的Bean PositionalTitleResponse转换为UI所用的bean
public class SubjectMapper {
    public static class SubjectListMapper implements Function<BaseResponse<PositionalTitleResponse>, List<SourceHolder>> {
        @Override
        public List<SourceHolder> apply(BaseResponse<PositionalTitleResponse> data) throws Exception {
            // Returns null when the body is missing or has no titles, never an empty list.
            if (data.getBody() != null) {
                List<PositionalTitle> infoList = data.getBody().getSchoolPositionalTitles();
                if (infoList != null && !infoList.isEmpty()) {
                    List<SourceHolder> targetList = new ArrayList<>();
                    for (PositionalTitle info : infoList) {
                        // Entries are not null-checked here, so each element is handed to the
                        // SourceHolder constructor and counts toward the result size.
                        SourceHolder sh = new SourceHolder(info);
                        targetList.add(sh);
                    }

                    return targetList;
                }
            }

            return null;
        }
    }
}
