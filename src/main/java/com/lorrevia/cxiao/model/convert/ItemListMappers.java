/*
 * Converts a campus and grade response into GradeItem lists. ListMapper reads the body's campuses
 * and ItemListMapper reads its school grade types. Both wrap every entry as a GradeItem in order
 * and otherwise behave the same way.
 */
package com.lorrevia.cxiao.model.convert;

import com.lorrevia.cxiao.bean.GradeItem;
import com.lorrevia.cxiao.model.entity.BaseResponse;
import com.lorrevia.cxiao.model.entity.CampusGradeInfo;
import com.lorrevia.cxiao.model.entity.SchoolGrade;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class ItemListMappers {
    public static class ListMapper implements Function<BaseResponse<CampusGradeInfo>, List<GradeItem>> {
        @Override
        public List<GradeItem> apply(BaseResponse<CampusGradeInfo> data) throws Exception {
            CampusGradeInfo info = data.getBody();
            if (info != null) {
                List<SchoolGrade> infoList = info.getCampuses();
                // Null comes back both for a missing body and for an empty or absent campus list,
                // so callers cannot tell the two apart.
                if (infoList != null && !infoList.isEmpty()) {
                    ArrayList<GradeItem> items = new ArrayList<>();
                    for (SchoolGrade info2 : infoList) {
                        items.add(new GradeItem(info2));
                    }
                    return items;
                }
            }
            return null;
        }
    }

    public static class ItemListMapper implements Function<BaseResponse<CampusGradeInfo>, List<GradeItem>> {
        @Override
        public List<GradeItem> apply(BaseResponse<CampusGradeInfo> data) throws Exception {
            CampusGradeInfo info = data.getBody();
            if (info != null) {
                List<SchoolGrade> infoList = info.getSchoolGradeTypes();
                // Same rules as ListMapper, applied to the grade types: two grade types give two
                // items, while an empty list gives null.
                if (infoList != null && !infoList.isEmpty()) {
                    ArrayList<GradeItem> items = new ArrayList<>();
                    for (SchoolGrade info2 : infoList) {
                        items.add(new GradeItem(info2));
                    }
                    return items;
                }
            }
            return null;
        }
    }
}
