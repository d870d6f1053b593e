/*
 * Holds Gson TypeToken subclasses, one per response shape, so generic types such as a BaseResponse
 * with a given body keep their full type arguments at run time for JSON decoding. Each subclass is
 * empty; its superclass type argument is the whole payload. Passing an instance's getType to a
 * Type-based loader, for instance ObservableFactory's methods, decodes into that shape.
 */
package com.lorrevia.cxiao.model.types;

import com.google.gson.reflect.TypeToken;
import com.lorrevia.cxiao.bean.PersonMember;
import com.lorrevia.cxiao.model.entity.AttendanceConfig;
import com.lorrevia.cxiao.model.entity.AppVersionResponse;
import com.lorrevia.cxiao.model.entity.AppraiseCategories;
import com.lorrevia.cxiao.model.entity.BaseResponse;
import com.lorrevia.cxiao.model.entity.CampusGradeInfo;
import com.lorrevia.cxiao.model.entity.CommendConfig;
import com.lorrevia.cxiao.model.entity.GroupInfoResponse;
import com.lorrevia.cxiao.model.entity.GroupListResponse;
import com.lorrevia.cxiao.model.entity.GroupUserResponse;
import com.lorrevia.cxiao.model.entity.IdentityRoleResponse;
import com.lorrevia.cxiao.model.entity.PositionalTitleResponse;
import com.lorrevia.cxiao.model.entity.ScreenCategoryResponse;
import com.lorrevia.cxiao.model.entity.SubjectListResponse;
import com.lorrevia.cxiao.model.entity.WorkOrderConfig;

import java.util.List;

public final class ResponseTypes {


    /**
     * Pick a token by its type argument; this one decodes a BaseResponse whose body is a
     * ScreenCategoryResponse.
     */
    public static final class SignInResponseType extends TypeToken<BaseResponse<ScreenCategoryResponse>> {
    }

    public static final class TreeResponseType extends TypeToken<BaseResponse<PositionalTitleResponse>> {
    }

    /**
     * Decodes the AttendanceConfig response that the attendance mappers take as input.
     */
    public static final class AttendanceResponseType extends TypeToken<BaseResponse<AttendanceConfig>> {
    }

    public static final class ScheduleResponseType extends TypeToken<BaseResponse<CampusGradeInfo>> {
    }

    public static final class DetailResponseType extends TypeToken<BaseResponse<AppVersionResponse>> {
    }

    public static final class PageResponseType extends TypeToken<BaseResponse<AppraiseCategories>> {
    }


    public static final class NoticeResponseType extends TypeToken<BaseResponse<WorkOrderConfig>> {
    }

    /**
     * This is the only token without a BaseResponse wrapper: it decodes a list of lists of
     * PersonMember.
     */
    public static final class NestedBeanListType extends TypeToken<List<List<PersonMember>>> {
    }

    public static final class ContactResponseType extends TypeToken<BaseResponse<GroupListResponse>> {

    }

    public static final class MemberResponseType extends TypeToken<BaseResponse<IdentityRoleResponse>> {

    }

    public static final class ChatResponseType extends TypeToken<BaseResponse<GroupInfoResponse>> {

    }

    public static final class ConfigResponseType extends TypeToken<BaseResponse<GroupUserResponse>> {

    }

    public static final class GroupedListResponseType extends TypeToken<BaseResponse<SubjectListResponse>> {

    }

    public static final class ReportResponseType extends TypeToken<BaseResponse<CommendConfig>> {

    }

}
