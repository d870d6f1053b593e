package com.lorrevia.cxiao.model;

import com.lorrevia.cxiao.arch.NetworkBoundResource;
import com.lorrevia.cxiao.model.session.BaseRepository;
import com.lorrevia.cxiao.model.entity.BaseResponse;
import com.lorrevia.cxiao.model.entity.VerificationResponse;
import com.lorrevia.cxiao.model.rx.consumer.ErrorCheckConsumer;

import io.a.f_2;

public class DetailRepository extends BaseRepository {


    /**
     * Network only. After the error check, the response reaches the caller unmapped and uncached.
     */
    public NetworkBoundResource<BaseResponse<VerificationResponse>> getDetail(final String code) {
        return new NetworkBoundResource<BaseResponse<VerificationResponse>>() {


            @Override
            protected f_2<BaseResponse<VerificationResponse>> createRemoteSource() {
                return ApiProvider.detailApi().getDetailInfo(code)
                        .b(ThreadUtils.io())
                        .b(new ErrorCheckConsumer<BaseResponse<VerificationResponse>>());
            }
        };
    }

}
