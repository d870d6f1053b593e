package com.lorrevia.cxiao.model.rx.consumer;

import com.lorrevia.cxiao.bean.ListData;

import io.a.d.f_2;

/**
 * Base for consumers that report results into a shared ListData.
 */
public abstract class AbstractViewConsumer<T> implements f_2<T> {

    protected final ListData view;
    public AbstractViewConsumer(ListData view) {
        this.view = view;
    }

}
