package com.lorrevia.cxiao.model.convert;

import io.a.d.g;

public final class IdentityMapper<ResultType> implements g<Object, ResultType> {

    /**
     * The cast is unchecked because of erasure, so a wrong type only fails where the result is
     * used.
     */
    @Override
    public ResultType a(Object o) throws Exception {
        return (ResultType) o;
    }
}
