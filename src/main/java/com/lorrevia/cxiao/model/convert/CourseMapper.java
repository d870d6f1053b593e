/*
 * Builds a sectioned list for a place picker from a screen-category response. Each category with
 * places contributes a SectionItem header labelled with its name, followed by one SelectableItem
 * per place. Headers and places share one untyped list, so their order carries the sectioning.
 */
package com.lorrevia.cxiao.model.convert;

import com.lorrevia.cxiao.bean.SectionItem;
import com.lorrevia.cxiao.bean.SelectableItem;
import com.lorrevia.cxiao.model.entity.BaseResponse;
import com.lorrevia.cxiao.model.entity.ScreenCategory;
import com.lorrevia.cxiao.model.entity.ScreenCategoryResponse;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class CourseMapper {
    public static class CourseListMapper implements Function<BaseResponse<ScreenCategoryResponse>, List> {
        @Override
        public List apply(BaseResponse<ScreenCategoryResponse> data) throws Exception {

            ScreenCategoryResponse bodyResponse = data.getBody();
            if (bodyResponse == null) {
                return null;
            }

            List<ScreenCategory> categoryList = bodyResponse.getSchoolScreenCategoryDTOS();
            // A missing body or an empty category list gives null, never an empty list.
            if (categoryList == null || categoryList.isEmpty()) {
                return null;
            }

            List result = new ArrayList();

            for (ScreenCategory category : categoryList) {
                if (category == null) {
                    continue;
                }

                List<ScreenCategory.ScreenPlace> placeList = category.getSchoolPlaceDTOS();
                // Categories with no places are dropped along with their header; for categories A
                // (2 places), B (0) and C (1) the result is [A, a1, a2, C, c1].
                if (placeList == null || placeList.isEmpty()) {
                    continue;
                }
                SectionItem item = new SectionItem();
                item.setLabel(category.getName());
                result.add(item);

                for (ScreenCategory.ScreenPlace place : placeList) {
                    if (place == null) {
                        continue;
                    }

                    SelectableItem item2 = new SelectableItem(place);
                    result.add(item2);
                }
            }

            return result;
        }
    }
}
