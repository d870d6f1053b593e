/*
 * Exposes a read-only flag saying whether the implementer is currently active.
 */
package com.lorrevia.cxiao.screen.ui

interface ScreenActive {
  val isActive: Boolean
}
