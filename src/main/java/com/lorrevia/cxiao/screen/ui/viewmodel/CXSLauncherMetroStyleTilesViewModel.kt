/*
 * Loads launcher tiles for the given app types and keeps a single attached resource per view
 * model.
 */
package com.lorrevia.cxiao.screen.ui.viewmodel

import com.lorrevia.cxiao.arch.NetworkBoundResource
import com.lorrevia.cxiao.screen.model.Page

class CXSLauncherMetroStyleTilesViewModel : CXSBaseViewModel() {
  private var tiles: NetworkBoundResource<Page>? = null

  /**
   * Same as loadTilesFiltered with filtering and sorting both off.
   */
  fun loadTiles(appTypes: Array<String>): NetworkBoundResource<Page> =
      loadTilesFiltered(appTypes, false, false)
  fun loadTilesFiltered(appTypes: Array<String>, withFilter: Boolean,
      withSort: Boolean): NetworkBoundResource<Page> {
    // Only the first call's arguments count; later calls get the cached resource whatever their
    // appTypes, withFilter or withSort are.
    if (tiles == null)
      tiles = repositories.screenRepository.createTilesLoader(appTypes, withFilter, withSort)
          .attach(this)
    return tiles!!
  }
}
