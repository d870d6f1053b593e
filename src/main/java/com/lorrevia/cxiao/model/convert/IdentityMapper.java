/*
 * Passes each value through unchanged, casting it to the result type the stream expects.
 */
package com.lorrevia.cxiao.model.convert;

import io.reactivex.functions.Function;

public final class IdentityMapper<ResultType> implements Function<Object, ResultType> {

    @Override
    public ResultType apply(Object o) throws Exception {
        return (ResultType) o;
    }
}
