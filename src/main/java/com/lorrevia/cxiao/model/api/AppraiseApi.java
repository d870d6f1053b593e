/*
 * Retrofit interface for class evaluation: it lists a school's appraisal items, saves class
 * records, reads per-column items and results, and reads, adds and changes class remarks. Each
 * method returns an RxJava Observable that emits one BaseResponse wrapping the decoded payload,
 * and the request goes out when that Observable is subscribed to.
 */
package com.lorrevia.cxiao.model.api;

import com.lorrevia.cxiao.model.entity.AppraiseQuery;
import com.lorrevia.cxiao.model.entity.AppraiseResult;
import com.lorrevia.cxiao.model.entity.AppraiseItemList;
import com.lorrevia.cxiao.model.entity.AppraiseSaveRequest;
import com.lorrevia.cxiao.model.entity.BaseResponse;
import com.lorrevia.cxiao.model.entity.Message2;
import com.lorrevia.cxiao.model.entity.RemarkList;
import com.lorrevia.cxiao.model.entity.RemarkModifyRequest;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface AppraiseApi {
    @GET("/evaluation/class/listSchoolAppraiseItem")
    Observable<BaseResponse<AppraiseResult>> listSchoolAppraiseItem(@Query("schoolId") String schoolId);

    /**
     * Posts the nested AppraiseSaveRequest and replies with the same AppraiseResult type that
     * listSchoolAppraiseItem returns.
     */
    @POST("/evaluation/save/class/record")
    Observable<BaseResponse<AppraiseResult>> saveClassRecord(@Body AppraiseSaveRequest request);

    /**
     * schoolId is a Long here but a String in listSchoolAppraiseItem, so callers pass different
     * types for the same key; Retrofit leaves out any query parameter passed as null.
     */
    @GET("/evaluation/class/columns")
    Observable<BaseResponse<AppraiseItemList>> queryClassColumns(
            @Query("columnType") String columnType,
            @Query("schoolId") Long schoolId,
            @Query("date") String date,
            @Query("isAll") String isAll);

    /**
     * Uses the same schoolId, date and isAll keys as queryClassColumns, and adds groupNo and
     * itemUuid to pick one column's result.
     */
    @GET("/evaluation/class/column/result")
    Observable<BaseResponse<AppraiseResult>> queryClassColumnResult(
            @Query("groupNo") String groupNo,
            @Query("itemUuid") String itemUuid,
            @Query("schoolId") Long schoolId,
            @Query("date") String date,
            @Query("isAll") String isAll);

    /**
     * Sends its filters as an AppraiseQuery body holding groupNo, date and timestamp, not as query
     * strings.
     */
    @POST("/evaluation/query/class/remark")
    Observable<BaseResponse<RemarkList>> queryClassRemark(@Body AppraiseQuery query);

    @POST("/evaluation/save/class/remark")
    Observable<BaseResponse<RemarkList>> saveClassRemark(@Body Message2 remark);

    /**
     * RemarkModifyRequest carries only a uuid and an isDeleted string.
     */
    @POST("/evaluation/modify/class/remark")
    Observable<BaseResponse<RemarkList>> modifyClassRemark(@Body RemarkModifyRequest request);
}
