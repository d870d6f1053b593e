/*
 * Exposes app and system version checks and a network check as resources attached to this view
 * model; each call builds a new resource.
 */
package com.lorrevia.cxiao.screen.ui.viewmodel

import com.lorrevia.cxiao.arch.NetworkBoundResource
import com.lorrevia.cxiao.model.entity.AppVersion

class CXSMoreInfoViewModel : CXSBaseViewModel() {
  fun checkAppUpdate(): NetworkBoundResource<AppVersion> {
    return repositories.appUpdateRepository.versionResource().attach(this)
  }

  /**
   * Uses the project version resource instead of the app version resource.
   */
  fun checkOSUpdate(): NetworkBoundResource<AppVersion> {
    return repositories.appUpdateRepository.projectVersionResource().attach(this)
  }

  fun checkNetwork(): NetworkBoundResource<Boolean> {
    return repositories.logoutViewModel.getLogoutResult().attach(this)
  }
}
