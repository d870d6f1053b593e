/*
 * Declares what a screen may ask of its host: open or close pages, look up apps or config, and
 * show dialogs.
 */
package com.lorrevia.cxiao.screen.ui

import com.lorrevia.cxiao.screen.api.model.ScreenApp
import com.lorrevia.cxiao.screen.model.CodeItem

interface ScreenCallback {
  fun showSettingsPassword(secureCode: String)

  fun openPage(appType: String, tag: String?, payload: Any?)

  fun getItem(type: String): ScreenApp?

  fun closePage()

  fun getAppConfig(): CodeItem?

  fun showLoginDialog()

  fun showMoreInfo()
}
