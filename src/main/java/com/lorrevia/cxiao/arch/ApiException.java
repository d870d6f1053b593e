/*
 * Checked exception that carries a BaseResponse error; CXResponseObserver hands it to the
 * forced-logout check.
 */
package com.lorrevia.cxiao.arch;

import com.lorrevia.cxiao.model.entity.BaseResponse;

public class ApiException extends Exception {
    private BaseResponse error;

    public ApiException(BaseResponse error) {
        this.error = error;
    }

    public BaseResponse getError() {
        return error;
    }
}
