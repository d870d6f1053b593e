/*
 * Base consumer that holds the ListData view its subclasses update when a value arrives.
 */
package com.lorrevia.cxiao.model.rx.consumer;

import com.lorrevia.cxiao.bean.ListData;

import io.reactivex.functions.Consumer;

public abstract class AbstractViewConsumer<T> implements Consumer<T> {

    protected final ListData view;
    public AbstractViewConsumer(ListData view) {
        this.view = view;
    }

}
