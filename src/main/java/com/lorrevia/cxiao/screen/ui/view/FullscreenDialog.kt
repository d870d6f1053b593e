/*
 * Progress dialog that applies the fullscreen system UI flags once, right after onCreate sets up
 * its window.
 */
package com.lorrevia.cxiao.screen.ui.view

import android.content.Context
import android.os.Bundle
import com.lorrevia.cxiao.screen.device2.WindowUtils
import com.lorrevia.cxiao.ui.view.CxProgressDialog

class FullscreenDialog(context: Context) : CxProgressDialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowUtils.setSystemUiFlags(window, true)
    }

}
