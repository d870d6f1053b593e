/*
 * Holds the content URI for the screen data provider authority.
 */
package com.lorrevia.cxiao.screen.provider

import android.net.Uri

class ProviderContract {

    companion object {

        val CONTENT_URI: Uri = Uri.parse("content://com.lorrevia.cxiao.screen.rel")
    }
}
