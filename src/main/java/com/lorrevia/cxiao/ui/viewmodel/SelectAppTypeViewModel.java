/*
 * Loads the app list for the type picker from the app list repository, filtered by the strings "1"
 * and "2", and attaches the result.
 */
package com.lorrevia.cxiao.ui.viewmodel;

import com.lorrevia.cxiao.arch.CXBaseViewModel;
import com.lorrevia.cxiao.arch.NetworkBoundResource;
import com.lorrevia.cxiao.bean.base.AApp;

import java.util.List;

public class SelectAppTypeViewModel extends CXBaseViewModel {

    public NetworkBoundResource<List<AApp>> fetchAppTypes(){
        return preferences.getAppListRepository().loadApps(new String[]{String.valueOf(1),
                String.valueOf(2)}).attach(this);
    }
}
