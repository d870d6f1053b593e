/*
 * Gives each screen view model a DeviceRepository, looked up once when the instance is
 * constructed.
 */
package com.lorrevia.cxiao.screen.ui.viewmodel

import com.lorrevia.cxiao.arch.CXBaseViewModel
import com.lorrevia.cxiao.di.DeviceRepository
import com.lorrevia.cxiao.screen.CXSConfig

abstract class CXSBaseViewModel : CXBaseViewModel() {
  val repositories: DeviceRepository =
      CXSConfig.instance.logDeviceInfo().getDeviceRepository()
}
