/*
 * Holds an app type and an action as nullable read-only strings.
 */
package com.lorrevia.cxiao.screen.api.model

class AppAction {
    val appType: String? = null
    val action: String? = null
}
