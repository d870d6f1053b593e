/*
 * Shows the first card's link from the tile's card list in a WebView and retries failed loads. The
 * empty tile is shown instead when the extra is not a card list, has no cards, or the first link
 * is blank. When an error reports the current URL, the client shows a blank page and
 * scheduleReload posts one retry thirty seconds later. Pause and resume are passed on to the
 * WebView, and destroying the view cancels any pending retry before releasing it.
 */
package com.lorrevia.cxiao.screen.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.WebView
import com.lorrevia.cxiao.screen.api.model.CardListResp
import com.lorrevia.cxiao.screen.rel.R
import com.lorrevia.cxiao.screen.ui.view.ScreenWebView
import kotterknife.bindView

class WebPageTileFragment : AppTileFragment() {

    private val webView by bindView<ScreenWebView>(R.id.webview)

    /**
     * This is set only when a non-blank link is loaded; errors are matched against it, and the
     * retry reloads it.
     */
    private var currentUrl: String? = null

    /**
     * It is created on the first retry and then reused, so removeCallbacks finds the pending post.
     */
    private var reloadTask: Runnable? = null

    override fun createContentView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_cxs_web_page_tile, parent, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        webView.setWebViewClient(TileWebViewClient())
        webView.setWebChromeClient(ScreenWebView.ScreenWebViewClient(webView))
        webView.completeSetup()
        webView.setLongClickEnabled(false)

        val list = tileInfo?.extra
        if (list !is CardListResp) {
            showEmptyTile()
            return
        }

        val homeCards = list.cards
        if (homeCards.isNullOrEmpty()) {
            showEmptyTile()
            return
        }

        val url = homeCards[0].cardLink
        if (url.isNullOrBlank()) {
            showEmptyTile()
        } else {
            currentUrl = url
            webView.loadUrl(url)
        }
    }

    override fun onPause() {
        super.onPause()
        webView.onPause()
    }

    override fun onResume() {
        super.onResume()
        webView.onResume()
    }

    // Retries loading the current URL after a 30 second delay
    @Synchronized
    private fun scheduleReload() {
        var task = reloadTask
        if (task == null) {
            task = Runnable {
                webView.loadUrl(currentUrl)
            }
            reloadTask = task
        }
        // Removing before posting keeps at most one retry queued; each new error pushes the retry
        // back to thirty seconds from that error.
        webView.removeCallbacks(task)
        webView.postDelayed(task, 30000)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        reloadTask?.let { webView.removeCallbacks(it) }
        webView.release()
    }

    private inner class TileWebViewClient : ScreenWebView.ScreenWebViewSettings() {
        override fun onReceivedError(webView: WebView, errorCode: Int, description: String?, failingUrl: String) {
            super.onReceivedError(webView, errorCode, description, failingUrl)
            // Errors for any other URL, such as a page opened from the link, do not trigger a
            // retry.
            if (failingUrl == currentUrl) {
                webView.loadUrl("about:blank")
                scheduleReload()
            }
        }

        override fun shouldOverrideUrlLoading(
            webView: WebView,
            request: WebResourceRequest
        ): Boolean {
            // Returning false from both overloads lets the WebView load every link it navigates to
            // itself.
            return false
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            return false
        }
    }
}
