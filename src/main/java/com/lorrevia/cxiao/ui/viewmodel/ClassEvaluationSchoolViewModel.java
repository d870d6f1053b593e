package com.lorrevia.cxiao.ui.viewmodel;

import com.lorrevia.cxiao.arch.CXBaseViewModel;
import com.lorrevia.cxiao.arch.NetworkBoundResource;
import com.lorrevia.cxiao.bean.base.AGroup;

import java.util.List;

/**
 * The group chooser of the "+" apps: the user's groups for an app type, of one kind ("1" group,
 * "2" class, "3" school). Each call builds a new resource.
 */
public class ClassEvaluationSchoolViewModel extends CXBaseViewModel {

    public NetworkBoundResource<List<AGroup>> loadGroups(String appType, String groupType) {
        return preferences.getFeedDataModel().loadGroups(appType, groupType).attach(this);
    }

    /**
     * The cached groups read in one query.
     */
    public NetworkBoundResource<List<AGroup>> getGroups(String appType, String groupType) {
        return preferences.getFeedDataModel().queryCachedGroups(appType, groupType).attach(this);
    }
}
