/*
 * Creates the marquee resource lazily on the first getMarquees call and hands back that same
 * attached instance afterwards.
 */
package com.lorrevia.cxiao.screen.ui.viewmodel

import com.lorrevia.cxiao.arch.NetworkBoundResource
import com.lorrevia.cxiao.screen.model.GroupItem

class CXSMarqueesViewModel : CXSBaseViewModel() {
  private var marquees: NetworkBoundResource<GroupItem>? = null
  fun getMarquees(): NetworkBoundResource<GroupItem> {
    if (marquees == null) {
      marquees = repositories.screenRepository.createMarqueeLoader().attach(this)
    }
    return marquees!!
  }
}
