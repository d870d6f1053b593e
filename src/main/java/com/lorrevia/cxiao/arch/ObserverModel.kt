/*
 * Gives NetworkBoundResource subclasses a public observeLiveData that passes the LiveData, the
 * Observable and the synced flag unchanged to the inherited subscribeResult.
 */
package com.lorrevia.cxiao.arch

import android.arch.lifecycle.MutableLiveData
import io.reactivex.Observable

abstract class ObserverModel<ResultType> : NetworkBoundResource<ResultType>() {
    fun observeLiveData(liveData: MutableLiveData<Resource<ResultType>>,
                         observable: Observable<ResultType>,
                         synced: Boolean) {
        super.subscribeResult(liveData, observable, synced)
    }
}
