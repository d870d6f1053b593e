/*
 * Converts appraisal categories into sectioned medal lists. NoticeListMapper builds one flat list
 * per kind through convertEntries, praise first and improvement second, and returns them inside an
 * outer list.
 */
package com.lorrevia.cxiao.model.convert;

import com.lorrevia.cxiao.bean.PairItem;
import com.lorrevia.cxiao.bean.StudentMedalItem;
import com.lorrevia.cxiao.model.entity.AppraiseCategories;
import com.lorrevia.cxiao.model.entity.AppraiseCategory;
import com.lorrevia.cxiao.model.entity.BaseResponse;
import com.lorrevia.cxiao.util.StringUtil;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class NoticeMapper {
    public static class NoticeListMapper implements Function<BaseResponse<AppraiseCategories>, List> {
        @Override
        public List apply(BaseResponse<AppraiseCategories> data) {
            AppraiseCategories info = data.getBody();
            if (info != null) {

                List<AppraiseCategory> improveList = info.getImprovementCategories();
                List<AppraiseCategory> commendList = info.getPraiseCategories();

                // Kinds with no categories are left out, so the outer list may hold 0, 1 or 2
                // lists and a position does not name the kind: with only improvement categories,
                // index 0 holds improvement.
                List sections = new ArrayList();

                if (commendList != null && !commendList.isEmpty()) {
                    List list = convertEntries(commendList);
                    sections.add(list);
                }

                if (improveList != null && !improveList.isEmpty()) {
                    List list = convertEntries(improveList);
                    sections.add(list);
                }

                return sections;
            }
            return null;
        }

        /**
         * Each non-null category adds a PairItem header with its name, when the name is non-empty,
         * followed by one StudentMedalItem per medal; a category "Reading" with 2 medals gives
         * [Reading, m1, m2].
         */
        private List convertEntries(List<AppraiseCategory> categories) {
            List list = new ArrayList();

            for (AppraiseCategory category : categories) {
                if (category == null) {
                    continue;
                }

                List<AppraiseCategory.Medal> medalList = category.getMedals();
                String name = category.getName();
                if (!StringUtil.isEmpty(name)) {
                    PairItem item = new PairItem();
                    item.setName(name);
                    list.add(item);
                }

                if (medalList != null && !medalList.isEmpty()) {
                    for (AppraiseCategory.Medal medal : medalList) {
                        list.add(new StudentMedalItem(medal));
                    }
                }
            }

            return list;
        }
    }
}
