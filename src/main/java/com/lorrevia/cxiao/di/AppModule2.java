/*
 * Supplies Dagger bindings for app-wide objects, all starting from the one Application given to
 * the constructor. The outer module turns that Application into the Context binding and builds the
 * ViewModel factory, scheduler provider, logger and preference store. The nested ServiceModule
 * creates Retrofit API interfaces, and the nested RepositoryModule creates repositories. Every
 * Context parameter here, including those in the nested modules, is resolved from the component's
 * Context binding, such as getContext. No method carries a scope annotation, so Dagger calls the
 * method again on each injection; only Context always comes back as the same Application.
 */
package com.lorrevia.cxiao.di;

import android.app.Application;
import android.arch.lifecycle.ViewModelProvider;
import android.content.Context;

import com.lorrevia.base.log.AbstractLogger;
import com.lorrevia.base.log.CompositeLogger;
import com.lorrevia.base.log.Logger;
import com.lorrevia.cxiao.model.AppListRepository;
import com.lorrevia.cxiao.model.ConfigRepository;
import com.lorrevia.cxiao.model.ContextRepository;
import com.lorrevia.cxiao.model.DetailRepository;
import com.lorrevia.cxiao.model.FeedDataModel;
import com.lorrevia.cxiao.model.FeedRepository;
import com.lorrevia.cxiao.model.FeedWorkOrderRepository;
import com.lorrevia.cxiao.model.GroupRepository;
import com.lorrevia.cxiao.model.GroupRepository2;
import com.lorrevia.cxiao.model.PushManager;
import com.lorrevia.cxiao.model.RecognitionRepository;
import com.lorrevia.cxiao.model.ScreenRepository;
import com.lorrevia.cxiao.model.SchoolRepository;
import com.lorrevia.cxiao.model.StudentAttendanceRepository;
import com.lorrevia.cxiao.model.StudentEvaluationCategoryRepository;
import com.lorrevia.cxiao.model.TeacherDemeanorRepository;
import com.lorrevia.cxiao.model.UserRepository;
import com.lorrevia.cxiao.model.VersionRepository;
import com.lorrevia.cxiao.model.WorkOrderRepository;
import com.lorrevia.cxiao.model.api.AskForLeaveApi;
import com.lorrevia.cxiao.model.api.AttendanceApi;
import com.lorrevia.cxiao.model.api.AppraiseApi;
import com.lorrevia.cxiao.model.api.CommendApi;
import com.lorrevia.cxiao.model.api.FileDownloadApi;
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
import com.lorrevia.cxiao.model.appraisal.MessageRepository;
import com.lorrevia.cxiao.model.prefs.PreferenceStore;
import com.lorrevia.cxiao.model.network.RetrofitProvider;
import com.lorrevia.cxiao.model.scheduler.DefaultSchedulerProvider;
import com.lorrevia.cxiao.model.scheduler.SchedulerProvider;
import com.lorrevia.cxiao.ui.viewmodel.ViewModelFactory;
import com.lorrevia.cxiao.util.FileLogger;

import javax.inject.Named;

import dagger.Module;
import dagger.Provides;

@Module
public class AppModule2 {
    private final Application application;

    public AppModule2(Application application) {
        this.application = application;
    }

    @Provides
    Context getContext() {
        return application;
    }

    /**
     * Unscoped, so each request for ViewModelProvider.Factory builds a separate ViewModelFactory.
     */
    @Provides
    public ViewModelProvider.Factory createViewModelFactory() {
        return new ViewModelFactory();
    }

    /**
     * Consumers depend only on the SchedulerProvider interface; this binding fixes the
     * implementation to DefaultSchedulerProvider and builds a new one per injection.
     */
    @Provides
    public SchedulerProvider createSchedulerProvider() {
        return new DefaultSchedulerProvider();
    }

    /**
     * Wraps two loggers in a CompositeLogger, with FileLogger receiving the injected Context;
     * because the method is unscoped, each injection constructs a new FileLogger.
     */
    @Provides
    public Logger createLogger(Context c) {
        return new CompositeLogger(new AbstractLogger() {
            // This logger is always disabled; only the file logger records output.
            @Override
            public boolean isEnabled() {
                return false;
            }
        }, new FileLogger(c));
    }

    /**
     * Each injection builds a new PreferenceStore around the Application context.
     */
    @Provides
    public PreferenceStore createPreferenceStore(Context c) {
        return new PreferenceStore(c);
    }

    /**
     * Static nested, so Dagger can create it through its implicit no-arg constructor without an
     * AppModule2 instance. Each method asks RetrofitProvider for a Retrofit at call time and
     * creates the API proxy from it. A change in what RetrofitProvider returns therefore reaches
     * later injections, but not proxies already handed out.
     */
    @Module
    public static class ServiceModule {

        /**
         * UserApi, VersionApi, VerificationApi and AskForLeaveApi use getPrimaryRetrofit; moving
         * one of them to another getter changes which Retrofit configuration its calls go through.
         */
        @Provides
        public UserApi provideUserApi() {
            return RetrofitProvider.getPrimaryRetrofit().create(UserApi.class);
        }

        @Provides
        public GroupApi provideGroupApi() {
            return RetrofitProvider.getCurrentRetrofit().create(GroupApi.class);
        }

        @Provides
        public MessageApi provideMessageApi() {
            return RetrofitProvider.getCurrentRetrofit().create(MessageApi.class);
        }

        @Provides
        public UserApi2 provideUserApi2() {
            return RetrofitProvider.getCurrentRetrofit().create(UserApi2.class);
        }

        @Provides
        public VersionApi provideVersionApi() {
            return RetrofitProvider.getPrimaryRetrofit().create(VersionApi.class);
        }

        /**
         * UploadApi is the only API built from getCurrentAltRetrofit.
         */
        @Provides
        public UploadApi provideUploadApi() {
            return RetrofitProvider.getCurrentAltRetrofit().create(UploadApi.class);
        }

        /**
         * FileDownloadApi is the only API built from getSharedRetrofit.
         */
        @Provides
        public FileDownloadApi provideFileDownloadApi() {
            return RetrofitProvider.getSharedRetrofit().create(FileDownloadApi.class);
        }

        @Provides
        public AppraiseApi provideAppraiseApi() {
            return RetrofitProvider.getCurrentRetrofit().create(AppraiseApi.class);
        }

        @Provides
        public StudentCategoryApi provideStudentCategoryApi() {
            return RetrofitProvider.getCurrentRetrofit().create(StudentCategoryApi.class);
        }

        @Provides
        public SchoolApi provideSchoolApi() {
            return RetrofitProvider.getCurrentRetrofit().create(SchoolApi.class);
        }

        @Provides
        public AttendanceApi provideAttendanceApi() {
            return RetrofitProvider.getCurrentRetrofit().create(AttendanceApi.class);
        }

        @Provides
        public VerificationApi provideVerificationApi() {
            return RetrofitProvider.getPrimaryRetrofit().create(VerificationApi.class);
        }

        @Provides
        public AskForLeaveApi provideAskForLeaveApi() {
            return RetrofitProvider.getPrimaryRetrofit().create(AskForLeaveApi.class);
        }

        @Provides
        public CommendApi provideCommendApi() {
            return RetrofitProvider.getCurrentRetrofit().create(CommendApi.class);
        }

        @Provides
        public PushApi providePushApi() {
            return RetrofitProvider.getCurrentRetrofit().create(PushApi.class);
        }

        @Provides
        public TeacherMienApi provideTeacherMienApi() {
            return RetrofitProvider.getCurrentRetrofit().create(TeacherMienApi.class);
        }

        @Provides
        public ScreenApi provideScreenApi() {
            return RetrofitProvider.getCurrentRetrofit().create(ScreenApi.class);
        }

        @Provides
        public WorkOrderApi provideWorkOrderApi() {
            return RetrofitProvider.getCurrentRetrofit().create(WorkOrderApi.class);
        }
    }

    /**
     * Most repositories here take the injected Context. ConfigRepository, DetailRepository,
     * GroupRepository2 and MessageRepository take no arguments, so they add no Context dependency.
     */
    @Module()
    public static class RepositoryModule {

        @Provides
        public UserRepository createUserRepository(Context c) {
            return new UserRepository(c);
        }

        @Provides
        public GroupRepository createGroupRepository(Context c) {
            return new GroupRepository(c);
        }

        @Provides
        public FeedRepository createFeedRepository(Context c) {
            return new FeedRepository(c);
        }

        @Provides
        public VersionRepository createVersionRepository(Context c) {
            return new VersionRepository(c);
        }

        @Provides
        public AppListRepository createAppListRepository(Context c) {
            return new AppListRepository(c);
        }

        @Provides
        public ConfigRepository createConfigRepository() {
            return new ConfigRepository();
        }

        @Provides
        public DetailRepository createDetailRepository () {
            return new DetailRepository();
        }

        @Provides
        public FeedDataModel createFeedDataModel (Context c) {
            return new FeedDataModel(c);
        }

        @Provides
        public StudentEvaluationCategoryRepository createStudentEvaluationCategoryRepository (Context c) {
            return new StudentEvaluationCategoryRepository(c);
        }

        @Provides
        public SchoolRepository createSchoolRepository (Context c) {
            return new SchoolRepository(c);
        }

        @Provides
        public ContextRepository createContextRepository (Context c) {
            return new ContextRepository(c);
        }

        @Provides
        public GroupRepository2 createGroupRepository2 () {
            return new GroupRepository2();
        }

        @Provides
        public MessageRepository createMessageRepository () {
            return new MessageRepository();
        }

        @Provides
        public PushManager createPushManager (Context c) {
            return createPushManagerImpl(c);
        }

        /**
         * Protected and not a binding, so overriding it is allowed; the default builds a
         * PushManager from the Application context.
         */
        protected PushManager createPushManagerImpl(Context c) {
            return new PushManager(c);
        }

        @Provides
        public StudentAttendanceRepository createStudentAttendanceRepository (Context c) {
            return new StudentAttendanceRepository(c);
        }

        @Provides
        public TeacherDemeanorRepository createTeacherDemeanorRepository (Context c) {
            return new TeacherDemeanorRepository(c);
        }

        @Provides
        public ScreenRepository createScreenRepository (Context c) {
            return new ScreenRepository(c);
        }

        @Provides
        public RecognitionRepository createRecognitionRepository (Context c) {
            return new RecognitionRepository(c);
        }

        @Provides
        public WorkOrderRepository createWorkOrderRepository (Context c) {
            return new WorkOrderRepository(c);
        }

        @Provides
        @Named("comment")
        public ContextRepository createCommentRepository (Context c) {
            return new ContextRepository(c);
        }

        @Provides
        public FeedWorkOrderRepository createFeedWorkOrderRepository (Context c) {
            return new FeedWorkOrderRepository(c);
        }
    }
}
