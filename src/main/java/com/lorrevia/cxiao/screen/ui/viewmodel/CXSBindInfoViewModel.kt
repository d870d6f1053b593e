/*
 * Holds one bind-info resource per view model, which is created, attached and refreshed on the
 * first request.
 */
package com.lorrevia.cxiao.screen.ui.viewmodel

import com.lorrevia.cxiao.arch.NetworkBoundResource
import com.lorrevia.cxiao.screen.model.CodeItem

class CXSBindInfoViewModel : CXSBaseViewModel() {
  private var bindInfo: NetworkBoundResource<CodeItem>? = null

  fun getBindInfo(): NetworkBoundResource<CodeItem> {
    // Later calls return that same resource without asking it to refresh again.
    if (bindInfo == null)
      bindInfo = repositories.screenRepository.createBindInfoLoader()
          .attach(this).requestRefresh()
    return bindInfo!!
  }
}
