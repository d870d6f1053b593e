/*
 * Gives logout view models a service field, the version repository reached through
 * CXSConfig.instance at construction.
 */
package com.lorrevia.cxiao.screen.device

import com.lorrevia.cxiao.model.session.BaseRepository
import com.lorrevia.cxiao.screen.CXSConfig

abstract class BaseLogoutViewModel: BaseRepository() {
    val service = CXSConfig.instance
            .logDeviceInfo()
            .getVersionRepository()
}
