package com.lorrevia.cxiao.screen.device

import com.lorrevia.cxiao.model.session.BaseRepository
import com.lorrevia.cxiao.screen.CXSAppDelegate

abstract class BaseLogoutViewModel: BaseRepository() {
    /**
     * Looked up once when each instance is built, then shared by all its calls.
     */
    val service = CXSAppDelegate.AppConfig.getInstance()
            .logDeviceInfo()
            .getServices()
}
