/*
 * Gives callers each Retrofit API interface through one object. The implementing class decides how
 * each service is built and whether instances are shared.
 */
package com.lorrevia.cxiao.model.api;

/**
 * One getter per Retrofit API, named after the type it returns.
 */
public interface ServiceProvider {
    UserApi getUserApi();

    UserApi2 getUserApi2();

    GroupApi getGroupApi();

    MessageApi getMessageApi();

    AppraiseApi getAppraiseApi();

    StudentCategoryApi getStudentCategoryApi();

    SchoolApi getSchoolApi();

    AttendanceApi getAttendanceApi();

    VersionApi getVersionApi();

    UploadApi getUploadApi();

    AskForLeaveApi getAskForLeaveApi();

    CommendApi getCommendApi();

    VerificationApi getVerificationApi();

    PushApi getPushApi();

    TeacherMienApi getTeacherMienApi();

    ScreenApi getScreenApi();

    WorkOrderApi getWorkOrderApi();
}
