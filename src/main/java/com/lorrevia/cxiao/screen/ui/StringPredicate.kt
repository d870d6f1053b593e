/*
 * Single-method test that accepts or rejects a non-null string value.
 */
package com.lorrevia.cxiao.screen.ui

interface StringPredicate {
    fun accept(value: String): Boolean
}
