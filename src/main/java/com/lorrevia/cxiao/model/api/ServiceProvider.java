package com.lorrevia.cxiao.model.api;

/**
 * Several method names differ from the types they return, such as evaluationApi giving UserApi2;
 * go by the type.
 */
public interface ServiceProvider {
    UserApi userApi();

    UserApi2 evaluationApi();

    GroupApi groupApi();

    MessageApi messageApi();

    AppraiseApi appraiseApi();

    StudentCategoryApi studentCategoryApi();

    SchoolApi schoolApi();

    AttendanceApi attendanceApi();

    VersionApi appraiseQueryApi();

    UploadApi uploadApi();

    AskForLeaveApi askForLeaveApi();

    CommendApi commendApi();

    VerificationApi commentApi();

    PushApi pushApi();

    TeacherMienApi teacherMienApi();

    ScreenApi screenApi();

    WorkOrderApi workOrderApi();
}
