/*
 * Loads evaluation data for a given evaluation cycle; each setClearCallback call creates and
 * attaches a new loader.
 */
package com.lorrevia.cxiao.screen.ui.viewmodel

import com.lorrevia.cxiao.arch.NetworkBoundResource
import com.lorrevia.cxiao.screen.api.model.EvaluationResp

class CXSStudentEvaluationViewModel : CXSBaseViewModel() {
  fun setClearCallback(cycle: EvaluationResp.EvaluationCycle): NetworkBoundResource<EvaluationResp> {
    return repositories.screenRepository.createCycleLoader(cycle).attach(this)
  }
}
