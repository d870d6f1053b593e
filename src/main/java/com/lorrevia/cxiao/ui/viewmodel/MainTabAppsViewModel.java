/*
 * Loads the app list for the apps tab from the app list repository, passing a single filter
 * string.
 */
package com.lorrevia.cxiao.ui.viewmodel;

import com.lorrevia.cxiao.arch.CXBaseViewModel;
import com.lorrevia.cxiao.arch.NetworkBoundResource;
import com.lorrevia.cxiao.bean.base.AApp;

import java.util.List;

public class MainTabAppsViewModel extends CXBaseViewModel {

    /**
     * The filter array holds only "2"; the app type picker passes "1" and "2".
     */
    public NetworkBoundResource<List<AApp>> fetchApps() {
        return preferences.getAppListRepository()
                .loadApps(new String[]{String.valueOf(2)})
                .attach(this);
    }
}
