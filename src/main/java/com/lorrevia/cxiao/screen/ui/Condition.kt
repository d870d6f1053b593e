/*
 * Single-method contract whose check() reports whether something currently holds.
 */
package com.lorrevia.cxiao.screen.ui

interface Condition {
    fun check(): Boolean
}
