/*
 * Retrofit interface for class groups: it creates and changes a group, reads members, user
 * details, group info and identity and role, and lists groups by school or for the current user.
 * GET calls pass their filters as query strings and POST calls send a request body, and each call
 * returns an Observable of BaseResponse.
 */
package com.lorrevia.cxiao.model.api;

import com.lorrevia.cxiao.model.entity.AttendanceQuery;
import com.lorrevia.cxiao.model.entity.BaseResponse;
import com.lorrevia.cxiao.model.entity.CreateGroupRequest;
import com.lorrevia.cxiao.model.entity.GroupInfoResponse;
import com.lorrevia.cxiao.model.entity.GroupListResponse;
import com.lorrevia.cxiao.model.entity.GroupRef;
import com.lorrevia.cxiao.model.entity.GroupResponse;
import com.lorrevia.cxiao.model.entity.GroupUserResponse;
import com.lorrevia.cxiao.model.entity.IdentityRoleResponse;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface GroupApi {
    @POST("/group/create")
    Observable<BaseResponse<GroupResponse>> createGroup(@Body CreateGroupRequest request);

    /**
     * Returns a raw BaseResponse with no typed payload, so callers can only read the wrapper
     * itself.
     */
    @POST("/group/modify")
    Observable<BaseResponse> modifyGroup(@Body GroupRef request);

    /**
     * Identifies one member by groupNo, groupUserId and userType, all sent as strings.
     */
    @GET("/group/userInfo")
    Observable<BaseResponse<GroupUserResponse>> queryGroupUserInfo(
            @Query("groupNo") String groupNo,
            @Query("groupUserId") String groupUserId,
            @Query("userType") String userType);

    /**
     * All five filters are strings, and Retrofit leaves out any that is passed as null, so a
     * caller can skip filters it does not need.
     */
    @GET("/group/users")
    Observable<BaseResponse<GroupUserResponse>> queryGroupUsers(
            @Query("groupNo") String groupNo,
            @Query("createIndex") String createIndex,
            @Query("isGroup") String isGroup,
            @Query("userType") String userType,
            @Query("role") String role);

    @GET("/group/groupInfo")
    Observable<BaseResponse<GroupInfoResponse>> queryGroupInfo(@Query("groupNo") String groupNo);

    /**
     * Takes an AttendanceQuery body instead of the query strings queryGroupUsers uses, and returns
     * the same GroupUserResponse type.
     */
    @POST("/group/members")
    Observable<BaseResponse<GroupUserResponse>> queryGroupMembers(@Body AttendanceQuery query);

    /**
     * schoolId is a String here, and appType is sent alongside it as a second query string.
     */
    @GET("/group/listBySchool")
    Observable<BaseResponse<GroupListResponse>> queryGroupsBySchool(
            @Query("schoolId") String schoolId,
            @Query("appType") String appType);

    @GET("/group/identityAndRole")
    Observable<BaseResponse<IdentityRoleResponse>> queryIdentityAndRole(@Query("groupNo") String groupNo);

    /**
     * Takes no parameters, so the server can only pick whose groups to return from data the HTTP
     * client attaches outside these arguments.
     */
    @GET("/group/userGroups")
    Observable<BaseResponse<GroupListResponse>> queryUserGroups();
}
