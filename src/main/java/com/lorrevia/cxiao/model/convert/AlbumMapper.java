/*
 * Turns a work-order configuration response into a flat list of option items for selection.
 * AlbumListMapper reads the body's categories and, only when there are none, its remind times, so
 * the two sources are never mixed in one result.
 */
package com.lorrevia.cxiao.model.convert;

import com.lorrevia.cxiao.bean.WorkOrderOptionItem;
import com.lorrevia.cxiao.model.entity.BaseResponse;
import com.lorrevia.cxiao.model.entity.WorkOrderConfig;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class AlbumMapper {
    public static class AlbumListMapper implements Function<BaseResponse<WorkOrderConfig>, List<WorkOrderOptionItem>> {
        @Override
        public List<WorkOrderOptionItem> apply(BaseResponse<WorkOrderConfig> data) throws Exception {
            // A null body yields null, while a body with neither list filled yields an empty list,
            // so callers must handle both cases.
            WorkOrderConfig info = data.getBody();
            if (info != null) {
                List<WorkOrderConfig.WorkOrderCategory> infoList = info.getCategories();
                List<WorkOrderConfig.WorkOrderRemindTime> infoList2 = info.getWorkOrdersRemindTimes();

                List<WorkOrderOptionItem> items = new ArrayList<>();
                // Categories take priority: with 3 categories and 5 remind times, the result holds
                // only the 3 category items.
                if (infoList != null && !infoList.isEmpty()) {
                    for (WorkOrderConfig.WorkOrderCategory info2 : infoList) {
                        items.add(new WorkOrderOptionItem(info2));
                    }
                } else if (infoList2 != null && !infoList2.isEmpty()) {
                    for (WorkOrderConfig.WorkOrderRemindTime info2 : infoList2) {
                        items.add(new WorkOrderOptionItem(info2));
                    }
                }

                return items;
            }
            return null;
        }
    }
}
