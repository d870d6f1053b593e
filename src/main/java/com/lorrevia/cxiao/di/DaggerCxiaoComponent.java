/*
 * Builds and holds the app's object graph: a builder takes the required app module, the private
 * constructor wires every provider once, and the component then hands out shared services or
 * pushes them into base classes. Most values sit behind DoubleCheck providers, so each is built
 * lazily on first request and reused for this component's lifetime. The other APIs and the
 * preference store are fetched from their module factory on every request. Callers either use the
 * getters, including two inner wrapper classes for APIs and repositories, or call inject on
 * activities, fragments, view models, repositories and the download and upload managers. Static
 * injector helpers then set the view-model factory, scheduler provider and logger on those
 * objects.
 */
package com.lorrevia.cxiao.di;

import android.arch.lifecycle.ViewModelProvider;
import android.content.Context;

import com.lorrevia.base.log.Logger;
import com.lorrevia.cxiao.arch.CXBaseViewModel;
import com.lorrevia.cxiao.arch.ViewModelBinder;
import com.lorrevia.cxiao.model.AppListRepository;
import com.lorrevia.cxiao.model.ConfigRepository;
import com.lorrevia.cxiao.model.ContextRepository;
import com.lorrevia.cxiao.model.DetailRepository;
import com.lorrevia.cxiao.model.DownloadManager;
import com.lorrevia.cxiao.model.DownloadManagerInjector;
import com.lorrevia.cxiao.model.FeedDataModel;
import com.lorrevia.cxiao.model.FeedRepository;
import com.lorrevia.cxiao.model.FeedWorkOrderRepository;
import com.lorrevia.cxiao.model.FileUploadManager;
import com.lorrevia.cxiao.model.GroupRepository;
import com.lorrevia.cxiao.model.GroupRepository2;
import com.lorrevia.cxiao.model.PushManager;
import com.lorrevia.cxiao.model.RecognitionRepository;
import com.lorrevia.cxiao.model.SchoolRepository;
import com.lorrevia.cxiao.model.ScreenRepository;
import com.lorrevia.cxiao.model.StudentAttendanceRepository;
import com.lorrevia.cxiao.model.StudentEvaluationCategoryRepository;
import com.lorrevia.cxiao.model.TeacherDemeanorRepository;
import com.lorrevia.cxiao.model.UploadManagerInjector;
import com.lorrevia.cxiao.model.UserRepository;
import com.lorrevia.cxiao.model.VersionRepository;
import com.lorrevia.cxiao.model.WorkOrderRepository;
import com.lorrevia.cxiao.model.session.BaseRepository;
import com.lorrevia.cxiao.model.session.BaseRepositoryInjector;
import com.lorrevia.cxiao.model.scheduler.SchedulerProvider;
import com.lorrevia.cxiao.model.prefs.PreferenceStore;
import com.lorrevia.cxiao.model.appraisal.MessageRepository;
import com.lorrevia.cxiao.model.api.AppraiseApi;
import com.lorrevia.cxiao.model.api.AskForLeaveApi;
import com.lorrevia.cxiao.model.api.AttendanceApi;
import com.lorrevia.cxiao.model.api.CommendApi;
import com.lorrevia.cxiao.model.api.GroupApi;
import com.lorrevia.cxiao.model.api.MessageApi;
import com.lorrevia.cxiao.model.api.PushApi;
import com.lorrevia.cxiao.model.api.SchoolApi;
import com.lorrevia.cxiao.model.api.ScreenApi;
import com.lorrevia.cxiao.model.api.StudentCategoryApi;
import com.lorrevia.cxiao.model.api.TeacherMienApi;
import com.lorrevia.cxiao.model.api.UploadApi;
import com.lorrevia.cxiao.model.api.UserApi;
import com.lorrevia.cxiao.model.api.UserApi2;
import com.lorrevia.cxiao.model.api.VerificationApi;
import com.lorrevia.cxiao.model.api.VersionApi;
import com.lorrevia.cxiao.model.api.WorkOrderApi;
import com.lorrevia.cxiao.ui.base.BaseActivity;
import com.lorrevia.cxiao.ui.base.BaseActivityInjector;
import com.lorrevia.cxiao.ui.base.BaseFragment;
import com.lorrevia.cxiao.ui.base.BaseFragmentInjector;
import com.lorrevia.cxiao.ui.base.BaseProgressFragment;
import com.lorrevia.cxiao.ui.base.ProgressFragmentInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Every provider field stays null until initialize runs, and that happens only in the private
 * constructor, so the builder is the only way to get a usable instance.
 */
public final class DaggerCxiaoComponent implements AppComponent {

    /**
     * Provider field names do not follow the types they carry; for example, this one yields
     * FeedDataModel. Match a field to its getter by its declared type.
     */
    private Provider<FeedDataModel> commentRepositoryProvider;
    private Provider<StudentAttendanceRepository> profileRepositoryProvider;
    private Provider<Context> contextProvider;
    private Provider<GroupRepository> groupRepositoryProvider;
    private Provider<ViewModelProvider.Factory> viewModelFactoryProvider;
    private Provider<Logger> coreServiceProvider;
    private Provider<UserApi> feedDataSourceProvider;
    private Provider<VersionApi> feedStoreProvider;
    private Provider<VerificationApi> feedQueryProvider;
    private Provider<SchedulerProvider> clientDataSourceProvider;

    private Provider<GroupRepository2> sessionRepositoryProvider;
    private Provider<SchoolRepository> settingsRepositoryProvider;
    private Provider<TeacherDemeanorRepository> teacherDemeanorRepositoryProvider;
    private Provider<FeedWorkOrderRepository> remoteRepositoryProvider;
    private Provider<StudentEvaluationCategoryRepository> searchRepositoryProvider;
    private Provider<RecognitionRepository> tagRepositoryProvider;
    private Provider<ContextRepository> imageRepositoryProvider;
    private Provider<PushManager> attachmentRepositoryProvider;

    private Provider<ScreenRepository> screenRepositoryProvider;
    private Provider<ConfigRepository> userRepositoryProvider;
    private Provider<DetailRepository> topicRepositoryProvider;

    private Provider<UserRepository> accountRepositoryProvider;
    private Provider<FeedRepository> feedRepositoryProvider;
    /**
     * Kept as a field because getPreferenceStore goes back to this module on every call instead of
     * caching the result.
     */
    private final AppModule appModule;

    private Provider<WorkOrderRepository> workOrderRepositoryProvider;
    private Provider<MessageRepository> notificationRepositoryProvider;
    private Provider<AppListRepository> messageRepositoryProvider;

    private Provider<ContextRepository> configStoreProvider;
    /**
     * Kept because FeatureProvider and the download and upload injection paths call this module's
     * factories on each request. The repository module is not stored, since every repository is
     * built through a provider created once in initialize.
     */
    private final AppModule.ServiceModule uiModule;

    private Provider<AskForLeaveApi> feedCacheProvider;
    private Provider<VersionRepository> noteRepositoryProvider;

    /**
     * The module fields are assigned before initialize. Later getters read uiModule and appModule
     * directly, while initialize only captures the modules inside providers.
     */
    private DaggerCxiaoComponent(AppModule appModule, AppModule.ServiceModule uiModule,
                                 AppModule.RepositoryModule repositoryModule) {
        this.uiModule = uiModule;
        this.appModule = appModule;
        initialize(appModule, uiModule, repositoryModule);
    }

    /**
     * Each builder yields an independent component with its own DoubleCheck providers, so two
     * built components never share repository or API instances.
     */
    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private AppModule appModule;
        private AppModule.ServiceModule uiModule;
        private AppModule.RepositoryModule repositoryModule;

        private Builder() {
        }

        /**
         * checkBuilderRequirement throws IllegalStateException when appModule was never set, so a
         * missing app module fails at build time rather than on first use.
         */
        public AppComponent build() {
            Preconditions.checkBuilderRequirement(appModule, AppModule.class);
            // The service and repository modules fall back to default instances.
            if (uiModule == null) {
                this.uiModule = new AppModule.ServiceModule();
            }
            if (repositoryModule == null) {
                this.repositoryModule = new AppModule.RepositoryModule();
            }
            return new DaggerCxiaoComponent(appModule, uiModule, repositoryModule);
        }

        /**
         * checkNotNull throws NullPointerException straight away on null. Calling this again
         * replaces the module passed earlier.
         */
        public Builder appModule(AppModule appModule) {
            this.appModule = Preconditions.checkNotNull(appModule);
            return this;
        }
    }

    /**
     * Only wires providers and creates no objects. DoubleCheck defers each factory until its first
     * get, so building the component stays cheap however many repositories are listed.
     */
    private void initialize(AppModule appModule, final AppModule.ServiceModule uiModule,
                            AppModule.RepositoryModule repositoryModule) {
        // DoubleCheck runs the wrapped factory at most once. Concurrent first calls still end with
        // a single instance, and every later get returns that same object.
        this.viewModelFactoryProvider =
                DoubleCheck.provider(ViewModelFactoryProvider.create(appModule));
        this.clientDataSourceProvider =
                DoubleCheck.provider(SchedulerProviderFactory.create(appModule));
        // Must be assigned before the logger and every repository factory below. Those factories
        // receive the provider reference at create time, so moving this line later would hand them
        // null.
        this.contextProvider =
                DoubleCheck.provider(ContextProvider.create(appModule));
        // The logger depends on both the app module and the context, so the first logger request
        // also resolves the context provider.
        this.coreServiceProvider =
                DoubleCheck.provider(LoggerFactory.create(appModule, contextProvider));
        // Only four APIs are cached in this way: UserApi, VersionApi, AskForLeaveApi and
        // VerificationApi. Every other API getter in FeatureProvider calls the service module
        // again on each request.
        this.feedDataSourceProvider =
                DoubleCheck.provider(UserApiFactory.create(uiModule));
        this.feedStoreProvider = DoubleCheck.provider(VersionApiFactory.create(uiModule));
        this.feedCacheProvider =
                DoubleCheck.provider(AskForLeaveApiFactory.create(uiModule));
        this.feedQueryProvider = DoubleCheck.provider(VerificationApiFactory.create(uiModule));
        this.accountRepositoryProvider =
                DoubleCheck.provider(UserRepositoryFactory.create(repositoryModule,
                        contextProvider));
        this.groupRepositoryProvider =
                DoubleCheck.provider(GroupRepositoryFactory.create(repositoryModule,
                        contextProvider));
        this.feedRepositoryProvider =
                DoubleCheck.provider(FeedRepositoryFactory.create(repositoryModule,
                        contextProvider));
        this.noteRepositoryProvider =
                DoubleCheck.provider(VersionRepositoryFactory.create(repositoryModule,
                        contextProvider));
        this.messageRepositoryProvider =
                DoubleCheck.provider(AppListRepositoryFactory.create(repositoryModule, contextProvider));
        // The config, detail, GroupRepository2 and message repository factories take only the
        // module, so they do not depend on the context provider's ordering.
        this.userRepositoryProvider =
                DoubleCheck.provider(ConfigRepositoryFactory
                        .create(repositoryModule));
        this.topicRepositoryProvider =
                DoubleCheck.provider(DetailRepositoryFactory
                        .create(repositoryModule));
        this.commentRepositoryProvider =
                DoubleCheck.provider(FeedDataModelFactory.create(repositoryModule,
                        contextProvider));
        this.searchRepositoryProvider =
                DoubleCheck.provider(StudentEvaluationCategoryRepositoryFactory.create(repositoryModule,
                        contextProvider));
        this.settingsRepositoryProvider =
                DoubleCheck.provider(SchoolRepositoryFactory.create(repositoryModule,
                        contextProvider));
        this.sessionRepositoryProvider =
                DoubleCheck.provider(GroupRepository2Factory
                        .create(repositoryModule));
        this.imageRepositoryProvider =
                DoubleCheck.provider(ContextRepositoryFactory.create(repositoryModule,
                        contextProvider));
        this.attachmentRepositoryProvider =
                DoubleCheck.provider(PushManagerFactory.create(repositoryModule,
                        contextProvider));
        this.notificationRepositoryProvider =
                DoubleCheck.provider(MessageRepositoryFactory
                        .create(repositoryModule));
        this.profileRepositoryProvider =
                DoubleCheck.provider(StudentAttendanceRepositoryFactory.create(repositoryModule,
                        contextProvider));
        this.tagRepositoryProvider =
                DoubleCheck.provider(RecognitionRepositoryFactory.create(repositoryModule,
                        contextProvider));
        this.teacherDemeanorRepositoryProvider =
                DoubleCheck.provider(TeacherDemeanorRepositoryFactory.create(repositoryModule,
                        contextProvider));
        this.screenRepositoryProvider =
                DoubleCheck.provider(ScreenRepositoryFactory.create(repositoryModule,
                        contextProvider));
        this.workOrderRepositoryProvider =
                DoubleCheck.provider(WorkOrderRepositoryFactory.create(repositoryModule,
                        contextProvider));
        this.configStoreProvider =
                DoubleCheck.provider(CommentContextRepositoryFactory.create(repositoryModule,
                        contextProvider));
        this.remoteRepositoryProvider =
                DoubleCheck.provider(FeedWorkOrderRepositoryFactory.create(repositoryModule,
                        contextProvider));
    }

    /**
     * Each public inject delegates to a private helper and ignores its return value. The caller's
     * object is filled in place.
     */
    @Override
    public void inject(BaseFragment fragment) {
        injectBaseFragment(fragment);
    }

    @Override
    public void inject(BaseProgressFragment fragment) {
        injectBaseProgressFragment(fragment);
    }

    @Override
    public void inject(BaseActivity activity) {
        injectBaseActivity(activity);
    }

    @Override
    public void inject(CXBaseViewModel cXBaseViewModel) {
        injectCXBaseViewModel(cXBaseViewModel);
    }

    @Override
    public void inject(BaseRepository repository) {
        injectBaseRepository(repository);
    }

    /**
     * Returns the same SchedulerProvider instance that the inject methods set on activities,
     * fragments, view models and repositories.
     */
    @Override
    public SchedulerProvider getSchedulerProvider() {
        return clientDataSourceProvider.get();
    }

    @Override
    public Logger getLogger() {
        return coreServiceProvider.get();
    }

    /**
     * Not cached. Each call invokes the factory again with the cached context, so whether callers
     * share one store depends on what the app module returns.
     */
    @Override
    public PreferenceStore getPreferenceStore() {
        return PreferenceStoreFactory.providePreferenceStore(appModule, contextProvider.get());
    }

    @Override
    public void inject(DownloadManager downloadManager) {
        injectDownloadManager(downloadManager);
    }

    @Override
    public void inject(FileUploadManager uploadManager) {
        injectFileUploadManager(uploadManager);
    }

    /**
     * A new wrapper is created per call, but it holds no state of its own. Wrappers from separate
     * calls read the same outer providers and so return the same cached APIs.
     */
    @Override
    public FeatureComponent getServiceProvider() {
        return new FeatureProvider();
    }

    @Override
    public ViewModelBundle getRepositoryProvider() {
        return new RepositoryProvider();
    }

    /**
     * Declared as a non-static inner class so its getters can reach the component's providers and
     * uiModule.
     */
    private final class FeatureProvider implements FeatureComponent {
        @Override
        public UserApi getUserApi() {
            return feedDataSourceProvider.get();
        }

        /**
         * Uncached getters like this one ask the service module again on every call, unlike the
         * four APIs backed by DoubleCheck providers.
         */
        @Override
        public UserApi2 getUserApi2() {
            return UserApi2Factory.provideUserApi2(uiModule);
        }

        @Override
        public GroupApi getGroupApi() {
            return GroupApiFactory.provideGroupApi(uiModule);
        }

        @Override
        public MessageApi getMessageApi() {
            return MessageApiFactory.provideMessageApi(uiModule);
        }

        @Override
        public AppraiseApi getAppraiseApi() {
            return AppraiseApiFactory.provideAppraiseApi(uiModule);
        }

        @Override
        public StudentCategoryApi getStudentCategoryApi() {
            return StudentCategoryApiFactory.provideStudentCategoryApi(uiModule);
        }

        @Override
        public SchoolApi getSchoolApi() {
            return SchoolApiFactory.provideSchoolApi(uiModule);
        }

        @Override
        public AttendanceApi getAttendanceApi() {
            return AttendanceApiFactory.provideAttendanceApi(uiModule);
        }

        @Override
        public VersionApi getVersionApi() {
            return feedStoreProvider.get();
        }

        @Override
        public UploadApi getUploadApi() {
            return UploadApiFactory.provideUploadApi(uiModule);
        }

        @Override
        public AskForLeaveApi getAskForLeaveApi() {
            return feedCacheProvider.get();
        }

        @Override
        public CommendApi getCommendApi() {
            return CommendApiFactory.provideCommendApi(uiModule);
        }

        @Override
        public VerificationApi getVerificationApi() {
            return feedQueryProvider.get();
        }

        @Override
        public PushApi getPushApi() {
            return PushApiFactory.providePushApi(uiModule);
        }

        @Override
        public TeacherMienApi getTeacherMienApi() {
            return TeacherMienApiFactory.provideTeacherMienApi(uiModule);
        }

        @Override
        public ScreenApi getScreenApi() {
            return ScreenApiFactory.provideScreenApi(uiModule);
        }

        @Override
        public WorkOrderApi getWorkOrderApi() {
            return WorkOrderApiFactory.provideWorkOrderApi(uiModule);
        }
    }

    /**
     * Every getter here reads a DoubleCheck provider, so there is at most one instance per
     * repository type for this component, whichever wrapper asks.
     */
    private final class RepositoryProvider implements ViewModelBundle {
        @Override
        public UserRepository getUserRepository() {
            return accountRepositoryProvider.get();
        }

        @Override
        public GroupRepository getGroupRepository() {
            return groupRepositoryProvider.get();
        }

        @Override
        public FeedRepository getFeedRepository() {
            return feedRepositoryProvider.get();
        }

        @Override
        public VersionRepository getVersionRepository() {
            return noteRepositoryProvider.get();
        }

        @Override
        public AppListRepository getAppListRepository() {
            return messageRepositoryProvider.get();
        }

        @Override
        public ConfigRepository getConfigRepository() {
            return userRepositoryProvider.get();
        }

        @Override
        public DetailRepository getDetailRepository() {
            return topicRepositoryProvider.get();
        }

        @Override
        public FeedDataModel getFeedDataModel() {
            return commentRepositoryProvider.get();
        }

        @Override
        public StudentEvaluationCategoryRepository getStudentEvaluationCategoryRepository() {
            return searchRepositoryProvider.get();
        }

        @Override
        public SchoolRepository getSchoolRepository() {
            return settingsRepositoryProvider.get();
        }

        @Override
        public GroupRepository2 getGroupRepository2() {
            return sessionRepositoryProvider.get();
        }

        /**
         * Returns the ContextRepository built by ContextRepositoryFactory, held in
         * imageRepositoryProvider.
         */
        @Override
        public ContextRepository getConversationModel() {
            return imageRepositoryProvider.get();
        }

        @Override
        public PushManager getPushManager() {
            return attachmentRepositoryProvider.get();
        }

        @Override
        public MessageRepository getMessageRepository() {
            return notificationRepositoryProvider.get();
        }

        @Override
        public StudentAttendanceRepository getStudentAttendanceRepository() {
            return profileRepositoryProvider.get();
        }

        @Override
        public RecognitionRepository getRecognitionRepository() {
            return tagRepositoryProvider.get();
        }

        @Override
        public TeacherDemeanorRepository getTeacherDemeanorRepository() {
            return teacherDemeanorRepositoryProvider.get();
        }

        @Override
        public ScreenRepository getScreenRepository() {
            return screenRepositoryProvider.get();
        }

        @Override
        public WorkOrderRepository getWorkOrderRepository() {
            return workOrderRepositoryProvider.get();
        }

        @Override
        public FeedWorkOrderRepository getFeedWorkOrderRepository() {
            return remoteRepositoryProvider.get();
        }
    }

    /**
     * Each get returns the component-wide singleton. The first fragment injected therefore
     * triggers creation of the view-model factory, the scheduler provider and the logger, and
     * through the logger the context.
     */
    private BaseFragment injectBaseFragment(BaseFragment instance) {
        BaseFragmentInjector.setViewModelFactory(instance, viewModelFactoryProvider.get());
        BaseFragmentInjector.setModel(instance, clientDataSourceProvider.get());
        BaseFragmentInjector.setLogger(instance, coreServiceProvider.get());
        return instance;
    }

    /**
     * Same three values as base fragments, set through the progress fragment's own injector
     * helper.
     */
    private BaseProgressFragment injectBaseProgressFragment(BaseProgressFragment instance) {
        ProgressFragmentInjector.setViewModelFactory(instance, viewModelFactoryProvider.get());
        ProgressFragmentInjector.setModel(instance, clientDataSourceProvider.get());
        ProgressFragmentInjector.setLogger(instance, coreServiceProvider.get());
        return instance;
    }

    /**
     * Activities get the same shared view-model factory, scheduler provider and logger as
     * fragments do.
     */
    private BaseActivity injectBaseActivity(BaseActivity instance) {
        BaseActivityInjector.setViewModelFactory(instance, viewModelFactoryProvider.get());
        BaseActivityInjector.setModel(instance, clientDataSourceProvider.get());
        BaseActivityInjector.setLogger(instance, coreServiceProvider.get());
        return instance;
    }

    /**
     * View models receive only the scheduler provider, passed through the setRepository helper. No
     * logger or factory is set on them.
     */
    private CXBaseViewModel injectCXBaseViewModel(CXBaseViewModel instance) {
        ViewModelBinder.setRepository(instance, clientDataSourceProvider.get());
        return instance;
    }

    /**
     * Repositories share the scheduler provider and logger singletons that the UI classes also
     * receive.
     */
    private BaseRepository injectBaseRepository(BaseRepository instance) {
        BaseRepositoryInjector.setSchedulerProvider(instance, clientDataSourceProvider.get());
        BaseRepositoryInjector.setLogger(instance, coreServiceProvider.get());
        return instance;
    }

    /**
     * setApiService receives the shared SchedulerProvider, while setRepository receives a file
     * download API fetched fresh from the service module on each injection.
     */
    private DownloadManager injectDownloadManager(DownloadManager instance) {
        DownloadManagerInjector.setApiService(instance, clientDataSourceProvider.get());
        DownloadManagerInjector.setRepository(instance, FileDownloadApiFactory.provideFileDownloadApi(uiModule));
        return instance;
    }

    private FileUploadManager injectFileUploadManager(FileUploadManager instance) {
        // The upload API is obtained the same uncached way as FeatureProvider.getUploadApi, so
        // each injected manager gets whatever the module returns for that call.
        UploadManagerInjector.setFileRepository(instance, UploadApiFactory.provideUploadApi(uiModule));
        UploadManagerInjector.setUploadRepository(instance, clientDataSourceProvider.get());
        return instance;
    }
}
