/*
 * Abstract base for RxJava mapping functions that gives each subclass the app's repository
 * provider and logger, both fetched from the application component when the mapper is constructed.
 */
package com.lorrevia.cxiao.model.convert;

import com.lorrevia.base.log.Logger;
import com.lorrevia.cxiao.CXiaoApp;
import com.lorrevia.cxiao.model.RepositoryProvider;

import io.reactivex.functions.Function;

public abstract class BaseMapper<T, R> implements Function<T, R> {

    protected RepositoryProvider database = CXiaoApp.getInstance().getAppComponent().getRepositoryProvider();

    protected final Logger cache = CXiaoApp.getInstance().getAppComponent().getLogger();
}
