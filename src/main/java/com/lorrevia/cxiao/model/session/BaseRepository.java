/*
 * Gives repositories a shared base. The constructor fills the scheduler and logger by injection
 * and reads the service and repository providers from the app component. The helper methods read
 * the current user from the UserSession singleton.
 */
package com.lorrevia.cxiao.model.session;

import com.lorrevia.base.log.Logger;
import com.lorrevia.cxiao.CXiaoApp;
import com.lorrevia.cxiao.model.RepositoryProvider;
import com.lorrevia.cxiao.model.UserSession;
import com.lorrevia.cxiao.model.bean.BaseBean;
import com.lorrevia.cxiao.model.api.ServiceProvider;
import com.lorrevia.cxiao.model.scheduler.SchedulerProvider;

import javax.inject.Inject;

public abstract class BaseRepository {

    @Inject protected SchedulerProvider schedulerProvider;
    @Inject protected Logger logger;

    protected final ServiceProvider serviceProvider;
    protected final RepositoryProvider repositoryProvider;

    public BaseRepository() {
        // Injection happens here, before any subclass constructor body runs; schedulerProvider and
        // logger stay null until this call.
        CXiaoApp.getInstance().getAppComponent().inject(this);
        serviceProvider = CXiaoApp.getInstance().getAppComponent().getServiceProvider();
        repositoryProvider = CXiaoApp.getInstance().getAppComponent().getRepositoryProvider();
    }

    protected final void fillBean(BaseBean bean, DataStore dataStore) {
        bean.setName(dataStore.getUserId());
        bean.setId(dataStore.getUserType());
    }

    protected final DataStore getDataStore() {
        // Builds a new DataStore from the session on every call, so it reflects the user logged in
        // at that moment.
        return DataStoreFactory.fromSession();
    }

    protected final String currentUserName() {
        return UserSession.getInstance().getUserName();
    }

    protected final String getUserId() {
        return UserSession.getInstance().getUserId();
    }

    protected final String getUserType() {
        return UserSession.getInstance().getUserType();
    }

    /**
     * The StorageUtil directory the repositories keep their JSON caches in.
     */
    protected final String getCache() {
        return "CX";
    }
}
