/*
 * Builds a NetworkBoundResource whose remote source calls the ping API's checkConnectivity() on
 * the background scheduler. It then maps the response on the compute scheduler to true for 204 and
 * false for 200. The !! throws if the call returns null.
 */
package com.lorrevia.cxiao.screen.device

import com.lorrevia.cxiao.arch.NetworkBoundResource

class LogoutViewModel: BaseLogoutViewModel() {

    fun getLogoutResult(): NetworkBoundResource<Boolean> {
        return object : NetworkBoundResource<Boolean>() {
            override fun createRemoteSource() = service.getPingApi()
                    .checkConnectivity()!!
                    .subscribeOn(schedulerProvider.backgroundScheduler())
                    .observeOn(schedulerProvider.computeScheduler())
                    .map(LogoutResponseMapper.instance)
        }
    }

    companion object 
}
