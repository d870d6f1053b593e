package com.lorrevia.cxiao.screen.device

import com.lorrevia.cxiao.arch.NetworkBoundResource

class LogoutViewModel: BaseLogoutViewModel() {

    /**
     * Each call returns a new resource object. Nothing is cached between calls.
     */
    fun getLogoutResult(): NetworkBoundResource<Boolean> {
        return object : NetworkBoundResource<Boolean>() {
            override fun createRemoteSource() = service.getCommonService()
                    .logout()
                    .b(RxSchedulers.io())
                    .a(RxSchedulers.ui())
                    .b(LogoutResponseMapper.instance)
        }
    }

    companion object 
}
