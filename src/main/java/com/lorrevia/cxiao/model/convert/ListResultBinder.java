/*
 * Places an emitted list into a ListData object supplied up front.
 */
package com.lorrevia.cxiao.model.convert;

import com.lorrevia.cxiao.bean.ListData;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * 变换一个结果集为一个ListData类型
 *
 * @param <T> 结果集的元素类型
 */
public class ListResultBinder<T> implements Function<List, ListData<T>> {
    private ListData<T> result;

    public ListResultBinder(ListData<T> result) {
        this.result = result;
    }

    @Override
    public ListData<T> apply(List list) throws Exception {
        // Each call overwrites the items of the one shared ListData and returns that same object.
        result.setItems(list);
        return result;
    }
}
