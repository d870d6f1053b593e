/*
 * Exposes a read-only flag saying whether the implementer is currently enabled.
 */
package com.lorrevia.cxiao.screen.ui

interface ScreenEnabled {
  val isEnabled: Boolean
}
