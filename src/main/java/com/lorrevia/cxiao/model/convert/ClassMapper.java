/*
 * Converts a commendation configuration response into lists of commend items. Both nested mappers
 * take the same input type but read different parts of the body: TeacherListMapper wraps the
 * commend levels and StudentListMapper wraps the school commend templates. Each returns null
 * rather than an empty list when the body or its chosen list is missing or empty.
 */
package com.lorrevia.cxiao.model.convert;

import com.lorrevia.cxiao.bean.SchoolCommendItem;
import com.lorrevia.cxiao.model.entity.AreaItem;
import com.lorrevia.cxiao.model.entity.BaseResponse;
import com.lorrevia.cxiao.model.entity.CommendConfig;
import com.lorrevia.cxiao.model.entity.SchoolCommendTemplate;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class ClassMapper {
    public static class TeacherListMapper implements Function<BaseResponse<CommendConfig>, List<SchoolCommendItem>> {
        @Override
        public List<SchoolCommendItem> apply(BaseResponse<CommendConfig> data) throws Exception {
            CommendConfig info = data.getBody();
            if (info != null) {
                List<AreaItem> commendList = info.getCommendLevels();
                if (commendList != null && !commendList.isEmpty()) {
                    ArrayList<SchoolCommendItem> items = new ArrayList<>();
                    // Order is kept one-to-one, so index i of the result matches level i of the
                    // response.
                    for (AreaItem commend : commendList) {
                        items.add(new SchoolCommendItem(commend));
                    }

                    return items;
                }
            }
            return null;
        }
    }

    public static class StudentListMapper implements Function<BaseResponse<CommendConfig>, List<SchoolCommendItem>> {
        @Override
        public List<SchoolCommendItem> apply(BaseResponse<CommendConfig> data) throws Exception {
            CommendConfig info = data.getBody();
            if (info != null) {
                List<SchoolCommendTemplate> commendList = info.getSchoolCommendTemplates();
                if (commendList != null && !commendList.isEmpty()) {
                    ArrayList<SchoolCommendItem> items = new ArrayList<>();
                    // Same one-to-one mapping as above, but from templates, so each item is built
                    // through its template constructor.
                    for (SchoolCommendTemplate info2 : commendList) {
                        items.add(new SchoolCommendItem(info2));
                    }

                    return items;
                }
            }
            return null;
        }
    }
}
