/*
 * Web view subclass with two empty open nested classes: ScreenWebViewSettings extends the base
 * client, and ScreenWebViewClient extends the base chrome client.
 */
package com.lorrevia.cxiao.screen.ui.view

import android.content.Context
import android.util.AttributeSet
import com.lorrevia.cxiao.ui.view.CXWebView

open class ScreenWebView(context: Context, attrs: AttributeSet?) : CXWebView(context, attrs) {

    open class ScreenWebViewSettings : CXWebView.CXWebViewClient() {

    }

    open class ScreenWebViewClient(webView: ScreenWebView) : CXWebView.CXWebChromeClient(webView) {

    }
}
