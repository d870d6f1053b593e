/*
 * Declares accessors for shared objects: the logger, the preference store, the scheduler provider,
 * and views typed as ServiceProvider and RepositoryProvider. It also declares inject overloads
 * that fill the fields of instances built outside the graph, such as activities, fragments, view
 * models and managers.
 */
package com.lorrevia.cxiao.di;

import com.lorrevia.base.log.Logger;
import com.lorrevia.cxiao.arch.CXBaseViewModel;
import com.lorrevia.cxiao.model.DownloadManager;
import com.lorrevia.cxiao.model.FileUploadManager;
import com.lorrevia.cxiao.model.prefs.PreferenceStore;
import com.lorrevia.cxiao.model.scheduler.SchedulerProvider;
import com.lorrevia.cxiao.model.session.BaseRepository;
import com.lorrevia.cxiao.ui.base.BaseActivity;
import com.lorrevia.cxiao.ui.base.BaseFragment;
import com.lorrevia.cxiao.ui.base.BaseProgressFragment;

public interface AppComponent {
    FeatureComponent getServiceProvider();
    Logger getLogger();
    PreferenceStore getPreferenceStore();
    SchedulerProvider getSchedulerProvider();
    ViewModelBundle getRepositoryProvider();

    /**
     * Overloads are resolved by the argument's compile-time type, so a subclass reference binds to
     * the most specific base type listed here.
     */
    void inject(BaseActivity baseActivity);
    void inject(BaseFragment baseFragment);
    void inject(BaseProgressFragment baseProgressFragment);
    void inject(CXBaseViewModel cxBaseViewModel);
    void inject(BaseRepository baseRepository);
    void inject(DownloadManager downloadManager);
    void inject(FileUploadManager fileUploadManager);
}
