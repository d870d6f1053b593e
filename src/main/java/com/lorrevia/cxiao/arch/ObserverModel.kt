package com.lorrevia.cxiao.arch

import android.arch.lifecycle.n
import io.a.f_2

/**
 * Public entry point that passes its three arguments straight to the inherited subscribeResult.
 */
abstract class ObserverModel<ResultType> : NetworkBoundResource<ResultType>() {
    fun observeLiveData(liveData: n<Resource<ResultType>>,
                         observable: f_2<ResultType>,
                         synced: Boolean) {
        super.subscribeResult(liveData, observable, synced)
    }
}
