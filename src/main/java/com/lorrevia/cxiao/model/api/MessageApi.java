/*
 * Retrofit interface for the message feed: it creates, lists, pins, updates and deletes messages,
 * and handles their comments and agree records. Most calls reply with MessageResponse, while the
 * comment and agree lists decode into Message2. Several different actions share the MessageQuery
 * body, so the path alone picks the action.
 */
package com.lorrevia.cxiao.model.api;

import com.lorrevia.cxiao.model.entity.AgreeModifyRequest;
import com.lorrevia.cxiao.model.entity.AgreeQuery;
import com.lorrevia.cxiao.model.entity.BaseResponse;
import com.lorrevia.cxiao.model.entity.CommentQuery;
import com.lorrevia.cxiao.model.entity.Message2;
import com.lorrevia.cxiao.model.entity.MessageComment;
import com.lorrevia.cxiao.model.entity.MessageQuery;
import com.lorrevia.cxiao.model.entity.MessageResponse;
import com.lorrevia.cxiao.model.entity.MessageUserQuery;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface MessageApi {
    @POST("/message/create")
    Observable<BaseResponse<MessageResponse>> createMessage(@Body Message2 message);

    @POST("/message/query/list")
    Observable<BaseResponse<MessageResponse>> queryMessageList(@Body MessageQuery messageQuery);

    /**
     * Same body type as queryMessageList; only the path differs.
     */
    @POST("/message/query/self")
    Observable<BaseResponse<MessageResponse>> querySelfMessages(@Body MessageQuery messageQuery);

    /**
     * Takes a MessageUserQuery body in place of the MessageQuery that the other list calls use.
     */
    @POST("/message/query/specify/list")
    Observable<BaseResponse<MessageResponse>> querySpecifiedMessages(@Body MessageUserQuery messageUserQuery);

    /**
     * setTopMessage, deleteMessage and querySingleMessage also post a MessageQuery, so which of
     * its fields matter depends on the endpoint.
     */
    @POST("/message/setTop")
    Observable<BaseResponse<MessageResponse>> setTopMessage(@Body MessageQuery messageQuery);

    /**
     * Sends the same Message2 model that createMessage sends.
     */
    @POST("/message/update")
    Observable<BaseResponse<MessageResponse>> updateMessage(@Body Message2 messageUpdateRequest);

    @POST("/message/delete")
    Observable<BaseResponse<MessageResponse>> deleteMessage(@Body MessageQuery messageQuery);

    // 评论、赞
    @POST("/message/comment/create")
    Observable<BaseResponse<MessageResponse>> createComment(@Body MessageComment comment);

    /**
     * Posts the same MessageComment type as createComment.
     */
    @POST("/message/comment/modify")
    Observable<BaseResponse<MessageResponse>> modifyComment(@Body MessageComment request);

    /**
     * The comment and agree lists return Message2 rather than MessageResponse; CommentQuery and
     * AgreeQuery each hold a msgUuid and a Long timestamp.
     */
    @POST("/message/comment/list")
    Observable<BaseResponse<Message2>> queryCommentList(@Body CommentQuery query);

    @POST("/message/agree/list")
    Observable<BaseResponse<Message2>> queryAgreeList(@Body AgreeQuery query);

    /**
     * AgreeModifyRequest holds only a msgUuid and an isDeleted string.
     */
    @POST("/message/agree/modify")
    Observable<BaseResponse<MessageResponse>> modifyAgree(@Body AgreeModifyRequest request);

    @POST("/message/query/single")
    Observable<BaseResponse<MessageResponse>> querySingleMessage(@Body MessageQuery query);

}
