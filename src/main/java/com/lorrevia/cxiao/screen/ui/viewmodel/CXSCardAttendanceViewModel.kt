/*
 * Starts an attendance lookup for a card and attendance type, attached to this view model.
 */
package com.lorrevia.cxiao.screen.ui.viewmodel

import com.lorrevia.cxiao.arch.NetworkBoundResource
import com.lorrevia.cxiao.screen.api.model.Md5BaseResp
import com.lorrevia.cxiao.screen.api.model.PunchCardCheckingResp

class CXSCardAttendanceViewModel : CXSBaseViewModel() {
  /**
   * Nothing is cached: each call builds and attaches a new loader, so repeated calls start
   * separate requests.
   */
  fun loadCardAttendance(cardId: String, attendanceType: String)
      : NetworkBoundResource<Md5BaseResp<PunchCardCheckingResp>> =
      repositories.screenRepository.createAttendanceLoader(cardId, attendanceType).attach(this)
}
