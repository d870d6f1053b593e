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

import io.a.f_2;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface MessageApi {
    @POST("/message/create")
    f_2<BaseResponse<MessageResponse>> createMessage(@Body Message2 message);

    /**
     * queryMessageList, querySelfMessages, setTopMessage and querySingleMessage all post
     * MessageQuery. Only the path picks the action.
     */
    @POST("/message/query/list")
    f_2<BaseResponse<MessageResponse>> queryMessageList(@Body MessageQuery messageQuery);

    @POST("/message/query/self")
    f_2<BaseResponse<MessageResponse>> querySelfMessages(@Body MessageQuery messageQuery);

    @POST("/message/query/specify/list")
    f_2<BaseResponse<MessageResponse>> querySpecifiedMessages(@Body MessageUserQuery messageUserQuery);

    @POST("/message/setTop")
    f_2<BaseResponse<MessageResponse>> setTopMessage(@Body MessageQuery messageQuery);

    @POST("/message/update")
    f_2<BaseResponse<MessageResponse>> updateMessage(@Body Message2 messageUpdateRequest);

    // 评论、赞
    @POST("/message/comment/create")
    f_2<BaseResponse<MessageResponse>> createComment(@Body MessageComment comment);

    /**
     * Reuses MessageComment as the body, whereas the agree and remark modify calls have their own
     * request types.
     */
    @POST("/message/comment/modify")
    f_2<BaseResponse<MessageResponse>> modifyComment(@Body MessageComment request);

    /**
     * The comment and agree lists read Message2, not MessageResponse, so results come off the
     * message object.
     */
    @POST("/message/comment/list")
    f_2<BaseResponse<Message2>> queryCommentList(@Body CommentQuery query);

    @POST("/message/agree/list")
    f_2<BaseResponse<Message2>> queryAgreeList(@Body AgreeQuery query);

    @POST("/message/agree/modify")
    f_2<BaseResponse<MessageResponse>> modifyAgree(@Body AgreeModifyRequest request);

    @POST("/message/query/single")
    f_2<BaseResponse<MessageResponse>> querySingleMessage(@Body MessageQuery query);

}
