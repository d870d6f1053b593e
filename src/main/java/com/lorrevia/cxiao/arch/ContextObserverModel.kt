/*
 * Base for observer models that hold a Context. Its public observeLiveData passes the LiveData,
 * the Observable and the synced flag unchanged to the inherited subscribeResult.
 */
package com.lorrevia.cxiao.arch

import android.arch.lifecycle.MutableLiveData
import android.content.Context
import io.reactivex.Observable

abstract class ContextObserverModel<ResultType>(context: Context) : CXObserverModelData<ResultType>(context) {
    fun observeLiveData(liveData: MutableLiveData<Resource<ResultType>>,
                         observable: Observable<ResultType>,
                         synced: Boolean) {
        super.subscribeResult(liveData, observable, synced)
    }
}
