package com.lorrevia.cxiao.arch

import android.arch.lifecycle.n
import android.content.Context
import io.a.f_2

/**
 * Same public pass-through as ObserverModel, but for models that are built with a Context.
 */
abstract class ContextObserverModel<ResultType>(context: Context) : CXObserverModelData<ResultType>(context) {
    fun observeLiveData(liveData: n<Resource<ResultType>>,
                         observable: f_2<ResultType>,
                         synced: Boolean) {
        super.subscribeResult(liveData, observable, synced)
    }
}
