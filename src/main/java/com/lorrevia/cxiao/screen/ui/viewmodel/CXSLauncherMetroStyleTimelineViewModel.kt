/*
 * Creates the launcher timeline resource once, attaches it to this view model and returns that
 * same instance on every later call.
 */
package com.lorrevia.cxiao.screen.ui.viewmodel

import com.lorrevia.cxiao.arch.NetworkBoundResource
import com.lorrevia.cxiao.screen.model.ItemList

class CXSLauncherMetroStyleTimelineViewModel : CXSBaseViewModel() {
  private var timeline: NetworkBoundResource<ItemList>? = null

  fun getTimeline(): NetworkBoundResource<ItemList> {
    if (timeline == null) {
      timeline = repositories.screenRepository.createTimelineLoader().attach(this)
    }
    return timeline!!
  }
}
