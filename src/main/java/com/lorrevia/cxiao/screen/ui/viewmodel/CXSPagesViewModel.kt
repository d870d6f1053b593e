/*
 * Loads pages for one app type and an optional subtype, caching the first attached resource.
 */
package com.lorrevia.cxiao.screen.ui.viewmodel

import com.lorrevia.cxiao.arch.NetworkBoundResource
import com.lorrevia.cxiao.screen.model.GroupItem

class CXSPagesViewModel : CXSBaseViewModel() {
  private var pages: NetworkBoundResource<GroupItem>? = null
  fun loadPages(appType: String, subtype: String?)
      : NetworkBoundResource<GroupItem> {
    // Once a resource exists, appType and subtype from later calls are ignored.
    if (pages == null)
      pages = repositories.screenRepository.createSingleAppTypeLoader(appType, subtype)
          .attach(this)
    return pages!!
  }
}
