/*
 * Extracts the uploaded file record from a file response and keeps it only when it carries a file
 * uuid.
 */
package com.lorrevia.cxiao.model.convert;

import com.lorrevia.cxiao.model.entity.BaseResponse;
import com.lorrevia.cxiao.model.entity.FileInfo;
import com.lorrevia.cxiao.model.entity.FileResponse;
import com.lorrevia.cxiao.util.StringUtil;

import io.reactivex.functions.Function;

/**
 * 将网络上获取的数据 FileResponse转换为FileInfo
 */
public final class ResultMapper {
    public static class ResponseDataMapper implements Function<BaseResponse<FileResponse>, FileInfo> {
        @Override
        public FileInfo apply(BaseResponse<FileResponse> data) throws Exception {
            FileResponse fileResponse = data.getBody();
            if (fileResponse == null) {
                return null;
            }

            FileInfo fileInfo = fileResponse.getFile();
            // Null covers a missing body, a missing file and a file without a uuid alike, so any
            // non-null result has a non-empty uuid.
            if (fileInfo == null || StringUtil.isEmpty(fileInfo.getFileUuid())) {
                return null;
            }
            return fileInfo;
        }
    }
}
