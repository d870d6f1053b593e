/*
 * Loads a school's class evaluation columns for a date and scope through the feed data model. Each
 * call attaches a new resource to this view model, and all parameters pass through unchanged.
 */
package com.lorrevia.cxiao.ui.viewmodel;

import com.lorrevia.cxiao.arch.CXBaseViewModel;
import com.lorrevia.cxiao.arch.NetworkBoundResource;
import com.lorrevia.cxiao.bean.EvaluationHolder;

/**
 * The classes of a school with their evaluation columns (/evaluation/class/columns).
 */
public class ClassEvaluationCreateViewModel extends CXBaseViewModel {

    public NetworkBoundResource<EvaluationHolder> loadEvaluations(String columnType, Long schoolId,
            String date, String isAll) {
        return preferences.getFeedDataModel().loadFeedPage(columnType, schoolId, date, isAll).attach(this);
    }
}
