/*
 * Builds and holds the app's object graph. Builder takes a required AppModule and an optional
 * RepositoryModule and fills in the other modules itself; the constructor then wires every cached
 * provider in initialize. Callers reach objects in three ways: direct accessors such as getLogger;
 * inject methods that push the view-model factory, the scheduler provider and the logger into base
 * activities, fragments, view models, repositories and the two transfer managers; and four getters
 * that return a new small wrapper whose methods read this component's providers. PreferenceStore
 * and most service APIs in the feature wrapper are instead produced by static factory calls on
 * each request.
 */
package com.lorrevia.cxiao.di;

import android.app.smdt.SmdtManager;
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
import com.lorrevia.cxiao.model.WorkOrderRepository;
import com.lorrevia.cxiao.model.prefs.PreferenceStore;
import com.lorrevia.cxiao.model.session.BaseRepository;
import com.lorrevia.cxiao.model.session.BaseRepositoryInjector;
import com.lorrevia.cxiao.model.scheduler.SchedulerProvider;
import com.lorrevia.cxiao.model.appraisal.MessageRepository;
import com.lorrevia.cxiao.model.api.AppraiseApi;
import com.lorrevia.cxiao.model.api.AskForLeaveApi;
import com.lorrevia.cxiao.model.api.AttendanceApi;
import com.lorrevia.cxiao.model.api.CommendApi;
import com.lorrevia.cxiao.model.api.GroupApi;
import com.lorrevia.cxiao.model.api.MessageApi;
import com.lorrevia.cxiao.model.api.PushApi;
import com.lorrevia.cxiao.model.api.SchoolApi;
import com.lorrevia.cxiao.model.api.StudentCategoryApi;
import com.lorrevia.cxiao.model.api.TeacherMienApi;
import com.lorrevia.cxiao.model.api.UploadApi;
import com.lorrevia.cxiao.model.api.UserApi;
import com.lorrevia.cxiao.model.api.UserApi2;
import com.lorrevia.cxiao.model.api.VerificationApi;
import com.lorrevia.cxiao.model.api.VersionApi;
import com.lorrevia.cxiao.model.api.WorkOrderApi;
import com.lorrevia.cxiao.screen.api.service.OtaApi;
import com.lorrevia.cxiao.screen.api.service.PingApi;
import com.lorrevia.cxiao.screen.api.service.ScreenApi;
import com.lorrevia.cxiao.screen.device.AppUpdateRepository;
import com.lorrevia.cxiao.screen.device.LogoutViewModel;
import com.lorrevia.cxiao.screen.device.PullRepository;
import com.lorrevia.cxiao.screen.device.VideoDownloader;
import com.lorrevia.cxiao.screen.settings.ScreenSettings;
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
 * Root object graph. Each binding held in a field is wrapped in DoubleCheck, so it is built at
 * most once, on its first get(). That one instance is then shared by every accessor, injector and
 * wrapper class below for the life of this component. Bindings reached through a static
 * factory provide call are not cached and run their module method on every request.
 */
public final class DaggerCXSAppComponent implements CXSAppComponent {
  /**
   * Shared by the three UI injectors, so every activity and fragment gets the same factory
   * instance.
   */
  private Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  private Provider<SchedulerProvider> schedulerProviderProvider;

  /**
   * Most factories in initialize take this provider, so it has to be assigned before them.
   */
  private Provider<Context> appContextProvider;

  private Provider<Logger> loggerProvider;

  private Provider<ScreenSettings> screenSettingsProvider;

  private Provider<VideoDownloader> videoDownloaderProvider;

  private Provider<SmdtManager> smdtManagerProvider;

  private Provider<UserApi> userApiProvider;

  private Provider<VersionApi> versionApiProvider;

  private Provider<AskForLeaveApi> askForLeaveApiProvider;

  private Provider<VerificationApi> verificationApiProvider;

  private Provider<UserRepository> userRepositoryProvider;

  private Provider<GroupRepository> groupRepositoryProvider;

  private Provider<FeedRepository> feedRepositoryProvider;

  private Provider<com.lorrevia.cxiao.model.VersionRepository> versionRepositoryProvider;

  private Provider<AppListRepository> appListRepositoryProvider;

  private Provider<ConfigRepository> configRepositoryProvider;

  private Provider<DetailRepository> detailRepositoryProvider;

  private Provider<FeedDataModel> feedDataModelProvider;

  private Provider<StudentEvaluationCategoryRepository> evaluationCategoryRepositoryProvider;

  private Provider<SchoolRepository> schoolRepositoryProvider;

  private Provider<GroupRepository2> group2RepositoryProvider;

  private Provider<ContextRepository> contextRepositoryProvider;

  private Provider<PushManager> pushManagerProvider;

  private Provider<MessageRepository> messageRepositoryProvider;

  private Provider<StudentAttendanceRepository> studentAttendanceRepositoryProvider;

  private Provider<RecognitionRepository> recognitionRepositoryProvider;

  private Provider<TeacherDemeanorRepository> teacherDemeanorRepositoryProvider;

  /**
   * The model-package ScreenRepository; deviceScreenRepositoryProvider below holds the
   * screen.device type of the same simple name.
   */
  private Provider<ScreenRepository> screenRepositoryProvider;

  private Provider<WorkOrderRepository> workOrderRepositoryProvider;

  /**
   * A second ContextRepository binding, built by CommentContextRepositoryFactory and cached apart
   * from contextRepositoryProvider.
   */
  private Provider<ContextRepository> commentContextRepositoryProvider;

  private Provider<FeedWorkOrderRepository> feedWorkOrderRepositoryProvider;

  private Provider<PingApi> pingApiProvider;

  private Provider<ScreenApi> screenApiProvider;

  private Provider<OtaApi> otaApiProvider;

  private Provider<LogoutViewModel> logoutViewModelProvider;

  private Provider<com.lorrevia.cxiao.screen.device.ScreenRepository> deviceScreenRepositoryProvider;

  private Provider<AppUpdateRepository> appUpdateRepositoryProvider;

  private Provider<PullRepository> pullRepositoryProvider;

  /**
   * Read by getPreferenceStore, the one direct accessor whose binding is not cached.
   */
  private final AppModule2 appModule;

  /**
   * Kept for the uncached service bindings. Every static provide call on moduleRef below invokes the
   * module method again.
   */
  private final AppModule2.ServiceModule moduleRef;

  /**
   * Private, so only Builder.build creates a component, after it has filled in every module.
   */
  private DaggerCXSAppComponent(
      AppModule2 appModule,
      AppModule2.ServiceModule module,
      AppModule module1,
      AppModule2.RepositoryModule module2,
      AppModule.ServiceProviders component,
      AppModule.ModelProviders component1) {
    // initialize reads only its parameters; the two fields serve the accessors and injectors that
    // run after construction.
    this.moduleRef = module;
    this.appModule = appModule;
    initialize(appModule, module, module1, module2, component, component1);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(
      final AppModule2 appModule,
      final AppModule2.ServiceModule module,
      final AppModule module1,
      final AppModule2.RepositoryModule module2,
      final AppModule.ServiceProviders component,
      final AppModule.ModelProviders component1) {
    // Order matters here: each create call receives the current value of a provider field, so
    // appContextProvider must be assigned before loggerProvider and every factory that takes it.
    // Moving it lower would hand those factories null.
    this.viewModelFactoryProvider = DoubleCheck.provider(ViewModelFactoryProvider.create(appModule));
    this.schedulerProviderProvider = DoubleCheck.provider(SchedulerProviderFactory.create(appModule));
    this.appContextProvider = DoubleCheck.provider(ContextProvider.create(appModule));
    // The logger is built from the cached application context, so both are created on the first
    // getLogger() if neither exists yet.
    this.loggerProvider =
        DoubleCheck.provider(LoggerFactory.create(appModule, appContextProvider));
    // module1 is the same object as appModule, because Builder casts appModule2 to AppModule;
    // these three screen bindings therefore come from that one instance.
    this.screenSettingsProvider =
        DoubleCheck.provider(ScreenSettingsFactory.create(module1, appContextProvider));
    this.videoDownloaderProvider =
        DoubleCheck.provider(VideoDownloaderFactory.create(module1, appContextProvider));
    this.smdtManagerProvider =
        DoubleCheck.provider(SmdtManagerFactory.create(module1, appContextProvider));
    // Only four ServiceModule APIs are cached: user, version, ask-for-leave and verification.
    // FeatureSubcomponentImpl fetches the rest afresh through static calls on moduleRef.
    this.userApiProvider =
        DoubleCheck.provider(UserApiFactory.create(module));
    this.versionApiProvider = DoubleCheck.provider(VersionApiFactory.create(module));
    this.askForLeaveApiProvider = DoubleCheck.provider(AskForLeaveApiFactory.create(module));
    this.verificationApiProvider = DoubleCheck.provider(VerificationApiFactory.create(module));
    this.userRepositoryProvider =
        DoubleCheck.provider(
            UserRepositoryFactory.create(module2, appContextProvider));
    this.groupRepositoryProvider =
        DoubleCheck.provider(
            GroupRepositoryFactory.create(module2, appContextProvider));
    this.feedRepositoryProvider =
        DoubleCheck.provider(
            FeedRepositoryFactory.create(module2, appContextProvider));
    this.versionRepositoryProvider =
        DoubleCheck.provider(
            VersionRepositoryFactory.create(module2, appContextProvider));
    this.appListRepositoryProvider =
        DoubleCheck.provider(
            AppListRepositoryFactory.create(module2, appContextProvider));
    // Config, detail, GroupRepository2 and message repositories take no context argument; the
    // other RepositoryModule bindings also receive appContextProvider.
    this.configRepositoryProvider =
        DoubleCheck.provider(ConfigRepositoryFactory.create(module2));
    this.detailRepositoryProvider =
        DoubleCheck.provider(DetailRepositoryFactory.create(module2));
    this.feedDataModelProvider =
        DoubleCheck.provider(
            FeedDataModelFactory.create(module2, appContextProvider));
    this.evaluationCategoryRepositoryProvider =
        DoubleCheck.provider(
            StudentEvaluationCategoryRepositoryFactory.create(module2, appContextProvider));
    this.schoolRepositoryProvider =
        DoubleCheck.provider(
            SchoolRepositoryFactory.create(module2, appContextProvider));
    this.group2RepositoryProvider =
        DoubleCheck.provider(GroupRepository2Factory.create(module2));
    this.contextRepositoryProvider =
        DoubleCheck.provider(
            ContextRepositoryFactory.create(module2, appContextProvider));
    this.pushManagerProvider =
        DoubleCheck.provider(
            PushManagerFactory.create(module2, appContextProvider));
    this.messageRepositoryProvider =
        DoubleCheck.provider(MessageRepositoryFactory.create(module2));
    this.studentAttendanceRepositoryProvider =
        DoubleCheck.provider(
            StudentAttendanceRepositoryFactory.create(module2, appContextProvider));
    this.recognitionRepositoryProvider =
        DoubleCheck.provider(
            RecognitionRepositoryFactory.create(module2, appContextProvider));
    this.teacherDemeanorRepositoryProvider =
        DoubleCheck.provider(
            TeacherDemeanorRepositoryFactory.create(module2, appContextProvider));
    this.screenRepositoryProvider =
        DoubleCheck.provider(
            ScreenRepositoryFactory.create(module2, appContextProvider));
    this.workOrderRepositoryProvider =
        DoubleCheck.provider(
            WorkOrderRepositoryFactory.create(module2, appContextProvider));
    this.commentContextRepositoryProvider =
        DoubleCheck.provider(
            CommentContextRepositoryFactory.create(module2, appContextProvider));
    this.feedWorkOrderRepositoryProvider =
        DoubleCheck.provider(
            FeedWorkOrderRepositoryFactory.create(module2, appContextProvider));
    // component is the ServiceProviders holder; its three screen APIs are cached here, unlike most
    // ServiceModule APIs.
    this.pingApiProvider =
        DoubleCheck.provider(PingApiFactory.create(component));
    this.screenApiProvider =
        DoubleCheck.provider(ScreenServiceApiFactory.create(component));
    this.otaApiProvider =
        DoubleCheck.provider(OtaApiFactory.create(component));
    // component1 is the ModelProviders holder for the device view model and the three
    // screen.device repositories.
    this.logoutViewModelProvider =
        DoubleCheck.provider(LogoutViewModelFactory.create(component1));
    this.deviceScreenRepositoryProvider =
        DoubleCheck.provider(
            DeviceScreenRepositoryFactory.create(component1, appContextProvider));
    this.appUpdateRepositoryProvider =
        DoubleCheck.provider(AppUpdateRepositoryFactory.create(component1));
    this.pullRepositoryProvider =
        DoubleCheck.provider(
            PullRepositoryFactory.create(component1, appContextProvider));
  }

  /**
   * injectActivityMembers is the member injector for BaseFragment, through BaseFragmentInjector.
   */
  @Override
  public void inject(BaseFragment fragment) {
    injectActivityMembers(fragment);
  }

  @Override
  public void inject(BaseProgressFragment fragment) {
    injectFragmentMembers(fragment);
  }

  @Override
  public void inject(BaseActivity activity) {
    injectDialogMembers(activity);
  }

  @Override
  public void inject(CXBaseViewModel model) {
    injectViewModelMembers(model);
  }

  @Override
  public void inject(BaseRepository repository) {
    injectRepositoryMembers(repository);
  }

  @Override
  public void inject(DownloadManager manager) {
    injectServiceMembers(manager);
  }

  @Override
  public void inject(FileUploadManager manager) {
    injectReceiverMembers(manager);
  }

  /**
   * Returns the same cached instance that every inject method hands out.
   */
  @Override
  public SchedulerProvider getSchedulerProvider() {
    return schedulerProviderProvider.get();
  }

  @Override
  public Logger getLogger() {
    return loggerProvider.get();
  }

  @Override
  public PreferenceStore getPreferenceStore() {
    // Not cached: each call runs providePreferenceStore again with the cached application context,
    // so two calls can yield two distinct objects.
    return
        PreferenceStoreFactory.providePreferenceStore(appModule, appContextProvider.get());
  }

  @Override
  public ScreenSettings getScreenSettings() {
    return screenSettingsProvider.get();
  }

  @Override
  public VideoDownloader getVideoDownloader() {
    return videoDownloaderProvider.get();
  }

  @Override
  public SmdtManager getSmdtManager() {
    return smdtManagerProvider.get();
  }

  /**
   * Each call creates a new wrapper; it holds only the outer reference, so its cached APIs are
   * still the component's shared instances.
   */
  @Override
  public FeatureComponent getServiceProvider() {
    return new FeatureSubcomponentImpl();
  }

  /**
   * getRepositoryProvider().getVersionRepository() reaches the model-package VersionRepository,
   * which CXiaoApp.init uses for fetchVersion.
   */
  @Override
  public ViewModelBundle getRepositoryProvider() {
    return new ModelSubcomponentImpl();
  }

  /**
   * Returns the di-package VersionRepository, which exposes the ping, screen and OTA APIs and not
   * the model repository of the same simple name.
   */
  @Override
  public VersionRepository getVersionRepository() {
    return new DetailSubcomponentImpl();
  }

  /**
   * The wrapper for the logout view model and the three screen.device repositories; a new wrapper
   * is created on each call.
   */
  @Override
  public DeviceRepository getDeviceRepository() {
    return new ScreenSubcomponentImpl();
  }

  /**
   * Each get() returns the component-wide instance, so every fragment shares one view-model
   * factory, scheduler provider and logger.
   */
  private BaseFragment injectActivityMembers(BaseFragment instance) {
    BaseFragmentInjector.setViewModelFactory(instance, viewModelFactoryProvider.get());
    BaseFragmentInjector.setModel(instance, schedulerProviderProvider.get());
    BaseFragmentInjector.setLogger(instance, loggerProvider.get());
    return instance;
  }

  /**
   * The same three members as the BaseFragment injection, set through ProgressFragmentInjector.
   */
  private BaseProgressFragment injectFragmentMembers(BaseProgressFragment instance) {
    ProgressFragmentInjector.setViewModelFactory(instance, viewModelFactoryProvider.get());
    ProgressFragmentInjector.setModel(instance, schedulerProviderProvider.get());
    ProgressFragmentInjector.setLogger(instance, loggerProvider.get());
    return instance;
  }

  /**
   * The member injector for BaseActivity; it sets the same three shared members through
   * BaseActivityInjector.
   */
  private BaseActivity injectDialogMembers(BaseActivity instance) {
    BaseActivityInjector.setViewModelFactory(instance, viewModelFactoryProvider.get());
    BaseActivityInjector.setModel(instance, schedulerProviderProvider.get());
    BaseActivityInjector.setLogger(instance, loggerProvider.get());
    return instance;
  }

  /**
   * View models receive only the scheduler provider.
   */
  private CXBaseViewModel injectViewModelMembers(CXBaseViewModel instance) {
    ViewModelBinder.setRepository(instance, schedulerProviderProvider.get());
    return instance;
  }

  /**
   * Repositories receive the shared scheduler provider and logger, with no view-model factory.
   */
  private BaseRepository injectRepositoryMembers(BaseRepository instance) {
    BaseRepositoryInjector.setSchedulerProvider(instance, schedulerProviderProvider.get());
    BaseRepositoryInjector.setLogger(instance, loggerProvider.get());
    return instance;
  }

  /**
   * The file download API comes from a static call on moduleRef, so each injected DownloadManager
   * gets a newly provided instance.
   */
  private DownloadManager injectServiceMembers(DownloadManager instance) {
    DownloadManagerInjector.setApiService(instance, schedulerProviderProvider.get());
    DownloadManagerInjector.setRepository(
        instance, FileDownloadApiFactory.provideFileDownloadApi(moduleRef));
    return instance;
  }

  /**
   * As with downloads, the upload API is fetched afresh on each injection, while the scheduler
   * provider is the shared one.
   */
  private FileUploadManager injectReceiverMembers(FileUploadManager instance) {
    UploadManagerInjector.setFileRepository(instance,
        UploadApiFactory.provideUploadApi(moduleRef));
    UploadManagerInjector.setUploadRepository(instance, schedulerProviderProvider.get());
    return instance;
  }

  /**
   * An inner, non-static class, so its getters read the outer component's provider fields
   * directly.
   */
  private final class ScreenSubcomponentImpl implements DeviceRepository {
    @Override
    public LogoutViewModel getLogoutViewModel() {
      return logoutViewModelProvider.get();
    }

    @Override
    public com.lorrevia.cxiao.screen.device.ScreenRepository getScreenRepository() {
      return deviceScreenRepositoryProvider.get();
    }

    @Override
    public AppUpdateRepository getAppUpdateRepository() {
      return appUpdateRepositoryProvider.get();
    }

    @Override
    public PullRepository getPullRepository() {
      return pullRepositoryProvider.get();
    }
  }

  /**
   * Despite the interface name, the methods here return the three cached screen service APIs.
   */
  private final class DetailSubcomponentImpl implements VersionRepository {
    @Override
    public PingApi getPingApi() {
      return pingApiProvider.get();
    }

    @Override
    public ScreenApi getScreenApi() {
      return screenApiProvider.get();
    }

    @Override
    public OtaApi getOtaApi() {
      return otaApiProvider.get();
    }
  }

  /**
   * Every getter here reads a DoubleCheck provider, so repeated calls on any wrapper return the
   * same repository.
   */
  private final class ModelSubcomponentImpl implements ViewModelBundle {
    @Override
    public UserRepository getUserRepository() {
      return userRepositoryProvider.get();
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
    public com.lorrevia.cxiao.model.VersionRepository getVersionRepository() {
      // The model-package type; this is the repository that CXiaoApp.init asks for its version
      // check.
      return versionRepositoryProvider.get();
    }

    @Override
    public AppListRepository getAppListRepository() {
      return appListRepositoryProvider.get();
    }

    @Override
    public ConfigRepository getConfigRepository() {
      return configRepositoryProvider.get();
    }

    @Override
    public DetailRepository getDetailRepository() {
      return detailRepositoryProvider.get();
    }

    @Override
    public FeedDataModel getFeedDataModel() {
      return feedDataModelProvider.get();
    }

    @Override
    public StudentEvaluationCategoryRepository getStudentEvaluationCategoryRepository() {
      return evaluationCategoryRepositoryProvider.get();
    }

    @Override
    public SchoolRepository getSchoolRepository() {
      return schoolRepositoryProvider.get();
    }

    @Override
    public GroupRepository2 getGroupRepository2() {
      return group2RepositoryProvider.get();
    }

    /**
     * Reads contextRepositoryProvider, not commentContextRepositoryProvider, so both bindings stay
     * separate instances.
     */
    @Override
    public ContextRepository getConversationModel() {
      return contextRepositoryProvider.get();
    }

    @Override
    public PushManager getPushManager() {
      return pushManagerProvider.get();
    }

    @Override
    public MessageRepository getMessageRepository() {
      return messageRepositoryProvider.get();
    }

    @Override
    public StudentAttendanceRepository getStudentAttendanceRepository() {
      return studentAttendanceRepositoryProvider.get();
    }

    @Override
    public RecognitionRepository getRecognitionRepository() {
      return recognitionRepositoryProvider.get();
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
      return feedWorkOrderRepositoryProvider.get();
    }
  }

  /**
   * A mix of cached APIs (user, version, ask-for-leave, verification) and APIs provided anew on
   * each call through static factories on moduleRef.
   */
  private final class FeatureSubcomponentImpl implements FeatureComponent {
    @Override
    public UserApi getUserApi() {
      return userApiProvider.get();
    }

    @Override
    public UserApi2 getUserApi2() {
      // Not cached: two calls to getUserApi2() each run the module's provide method.
      return UserApi2Factory.provideUserApi2(moduleRef);
    }

    @Override
    public GroupApi getGroupApi() {
      return GroupApiFactory.provideGroupApi(moduleRef);
    }

    @Override
    public MessageApi getMessageApi() {
      return MessageApiFactory.provideMessageApi(moduleRef);
    }

    @Override
    public AppraiseApi getAppraiseApi() {
      return AppraiseApiFactory.provideAppraiseApi(moduleRef);
    }

    @Override
    public StudentCategoryApi getStudentCategoryApi() {
      return StudentCategoryApiFactory.provideStudentCategoryApi(moduleRef);
    }

    @Override
    public SchoolApi getSchoolApi() {
      return SchoolApiFactory.provideSchoolApi(moduleRef);
    }

    @Override
    public AttendanceApi getAttendanceApi() {
      return AttendanceApiFactory.provideAttendanceApi(moduleRef);
    }

    @Override
    public VersionApi getVersionApi() {
      return versionApiProvider.get();
    }

    @Override
    public UploadApi getUploadApi() {
      return UploadApiFactory.provideUploadApi(moduleRef);
    }

    @Override
    public AskForLeaveApi getAskForLeaveApi() {
      return askForLeaveApiProvider.get();
    }

    @Override
    public CommendApi getCommendApi() {
      return CommendApiFactory.provideCommendApi(moduleRef);
    }

    @Override
    public VerificationApi getVerificationApi() {
      return verificationApiProvider.get();
    }

    @Override
    public PushApi getPushApi() {
      return PushApiFactory.providePushApi(moduleRef);
    }

    @Override
    public TeacherMienApi getTeacherMienApi() {
      return TeacherMienApiFactory.provideTeacherMienApi(moduleRef);
    }

    /**
     * The model.api ScreenApi from ServiceModule, distinct from the screen.api.service ScreenApi
     * that DetailSubcomponentImpl returns.
     */
    @Override
    public com.lorrevia.cxiao.model.api.ScreenApi getScreenApi() {
      return ScreenApiFactory.provideScreenApi(moduleRef);
    }

    @Override
    public WorkOrderApi getWorkOrderApi() {
      return WorkOrderApiFactory.provideWorkOrderApi(moduleRef);
    }
  }

  /**
   * Only appModule and repositoryModule have setters, so build always creates the other four
   * holders itself.
   */
  public static final class Builder {
    private AppModule2.RepositoryModule repositoryModule;

    private AppModule2 appModule2;

    private AppModule.ServiceProviders serviceProviders;

    private AppModule.ModelProviders modelProviders;

    private AppModule coreModule;

    private AppModule2.ServiceModule serviceModule;

    private Builder() {
    }

    /**
     * The only way to supply the main module. It takes an AppModule but stores it as AppModule2,
     * which lets build cast it back for coreModule.
     */
    public Builder appModule(AppModule appModule) {
      this.appModule2 = Preconditions.checkNotNull(appModule);
      return this;
    }

    /**
     * Optional; when it is not called, build creates a default RepositoryModule.
     */
    public Builder repositoryModule(AppModule2.RepositoryModule repositoryModule) {
      this.repositoryModule = Preconditions.checkNotNull(repositoryModule);
      return this;
    }

    /**
     * Fails through checkBuilderRequirement when appModule was never called; each of the other
     * modules falls back to a new default.
     */
    public CXSAppComponent build() {
      Preconditions.checkBuilderRequirement(appModule2, AppModule2.class);
      if (serviceModule == null) {
        this.serviceModule = new AppModule2.ServiceModule();
      }
      if (coreModule == null) {
        // appModule2 can only have been set through appModule(AppModule), so the cast yields that
        // same object.
        this.coreModule = (AppModule) appModule2;
      }
      if (repositoryModule == null) {
        this.repositoryModule = new AppModule2.RepositoryModule();
      }
      if (serviceProviders == null) {
        this.serviceProviders = new AppModule.ServiceProviders();
      }
      if (modelProviders == null) {
        this.modelProviders = new AppModule.ModelProviders();
      }
      // Arguments follow the constructor order: appModule2 and coreModule are one object, passed
      // once as AppModule2 and once as AppModule.
      return new DaggerCXSAppComponent(appModule2, serviceModule, coreModule, repositoryModule, serviceProviders, modelProviders);
    }
  }
}
