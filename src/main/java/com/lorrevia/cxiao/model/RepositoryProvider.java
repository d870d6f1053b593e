/*
 * Declares one accessor for each repository and model in the app layer. Code in this package
 * reaches sibling repositories through it, for example repositoryProvider.getFeedRepository() in
 * the work-order savers, instead of building them itself.
 */
package com.lorrevia.cxiao.model;

import com.lorrevia.cxiao.model.ConfigRepository;
import com.lorrevia.cxiao.model.appraisal.MessageRepository;

public interface RepositoryProvider {
    FeedDataModel getFeedDataModel();

    GroupRepository getGroupRepository();

    FeedRepository getFeedRepository();

    VersionRepository getVersionRepository();

    AppListRepository getAppListRepository();

    /**
     * Despite its name, this accessor returns the ContextRepository.
     */
    ContextRepository getConversationModel();

    PushManager getPushManager();

    GroupRepository2 getGroupRepository2();

    UserRepository getUserRepository();

    SchoolRepository getSchoolRepository();

    RecognitionRepository getRecognitionRepository();

    MessageRepository getMessageRepository();

    DetailRepository getDetailRepository();

    ConfigRepository getConfigRepository();

    StudentAttendanceRepository getStudentAttendanceRepository();

    TeacherDemeanorRepository getTeacherDemeanorRepository();

    StudentEvaluationCategoryRepository getStudentEvaluationCategoryRepository();

    ScreenRepository getScreenRepository();

    WorkOrderRepository getWorkOrderRepository();

    FeedWorkOrderRepository getFeedWorkOrderRepository();
}
