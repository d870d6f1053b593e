/*
 * Base activity for screen pages that keeps the display awake and sends every resource lookup
 * through the shared config.
 */
package com.lorrevia.cxiao.screen.ui.base

import android.content.res.Resources
import android.os.Bundle
import android.view.WindowManager
import com.lorrevia.cxiao.screen.CXSConfig
import com.lorrevia.cxiao.screen.device2.WindowUtils

abstract class BaseActivity : com.lorrevia.cxiao.ui.base.BaseActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Set once at creation, so it applies for the activity's whole life.
    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
  }

  fun applyStatusBarStyle() {
    val window = window
    WindowUtils.setSystemUiFlags(window, true)
  }

  override fun getResources(): Resources {
    // Uses the parent's raw resources, since calling getResources here would recurse.
    return CXSConfig.instance.getCompactResources(this, super.getRawResources())
  }
}
