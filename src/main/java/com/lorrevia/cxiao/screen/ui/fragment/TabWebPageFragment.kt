/*
 * Shows a column of tabs built from a release source and displays the selected tab's page in an
 * embedded web view. loadData("table") leads to onListLoaded, which adjusts margins by tab count
 * and rebuilds the tab views through buildTabs. It then posts a click on the tab matching the
 * previous key or, failing that, on the first visible tab. onClick passes the tab's URL to
 * loadTabUrl, which skips repeats of currentUrl, and moves the selected state. currentUrl,
 * currentTabKey, selectedTab and pendingTab carry state across these steps, and the web view is
 * released in onDestroyView.
 */
package com.lorrevia.cxiao.screen.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.tencent.smtt.export.external.interfaces.JsPromptResult
import com.tencent.smtt.export.external.interfaces.JsResult
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.WebView
import com.lorrevia.cxiao.screen.device.ReleaseSource
import com.lorrevia.cxiao.screen.model.BaseItem
import com.lorrevia.cxiao.screen.rel.R
import com.lorrevia.cxiao.screen.ui.view.ScreenWebView
import kotterknife.bindView

class TabWebPageFragment : AbstractPageFragment(), View.OnClickListener {

    /**
     * Null before onActivityCreated and after onDestroyView, so every use goes through a safe
     * call.
     */
    private var tabWebView : ScreenWebView? = null
    /**
     * The URL last passed to loadUrl; it suppresses duplicate loads and identifies the main page
     * in onReceivedError.
     */
    private var currentUrl : String? = null

    /**
     * The tab view currently marked selected, compared by identity in onClick.
     */
    private var selectedTab : View? = null
    /**
     * Key of the last clicked tab; it survives list reloads so the same tab can be chosen again
     * after buildTabs.
     */
    private var currentTabKey: String? = null
    /**
     * The rebuilt tab view whose key matched currentTabKey; it is clicked once the list is laid
     * out.
     */
    private var pendingTab : View? = null


    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_cxs_tab_web_page, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        tabWebView = view?.findViewById<ScreenWebView>(R.id.webview)
        tabWebView?.setFragment(this)
        tabWebView?.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY)
        tabWebView?.setWebViewClient(TabWebViewClient())
        tabWebView?.setWebChromeClient(TabWebChromeClient(tabWebView!!))
        tabWebView?.completeSetup()
        tabWebView?.setLongClickEnabled(false)

        // The result arrives asynchronously in onListLoaded.
        loadData("table")
    }

    override fun onListLoaded(items: List<BaseItem>?) {

        // A null or empty list shows a blank page and clears the key, so the next non-empty list
        // starts from the first tab.
        if (items.isNullOrEmpty()) {
            showEmptyView(true)
            setChildrenVisible(false)

            loadTabUrl("about:blank")
            currentTabKey = null
        } else {
            showEmptyView(false)
            tabWebView?.visibility = View.VISIBLE

            // Only the first item's extra is used; a null extra leaves the tabs and margins
            // untouched.
            val releaseSource = items[0].extra as ReleaseSource?
            if (releaseSource != null) {
                val tabs = releaseSource.releases
                if (tabs.isNullOrEmpty()) {
                    // ignore
                } else {
                    val tabWebViewMargin = tabWebView?.layoutParams as ViewGroup.MarginLayoutParams

                    // With two or more tabs, the tab column shows and the web view sits flush
                    // against it; with one tab, the column hides and the web view takes the page
                    // padding on the left instead.
                    if (tabs.size > 1) {
                        scrollView.visibility = View.VISIBLE
                        tabWebViewMargin.leftMargin = 0
                    } else {
                        scrollView.visibility = View.GONE
                        tabWebViewMargin.leftMargin = resources.getDimensionPixelOffset(R.dimen.cxs_page_fragment_padding_h)
                    }

                    // A single tab whose fileName equals "1" clears all margins and the window's
                    // top padding. Otherwise the standard values are set again, because the same
                    // views are reused on every load.
                    if (tabs.size == 1 && tabs[0].fileName == "1") {
                        tabWebViewMargin.leftMargin = 0
                        tabWebViewMargin.rightMargin = 0
                        tabWebViewMargin.bottomMargin = 0

                        windowView.setPadding(
                                windowView.paddingLeft, 0, windowView.paddingRight, windowView.paddingBottom
                        )
                    } else {
                        tabWebViewMargin.rightMargin = resources.getDimensionPixelOffset(R.dimen.cxs_page_fragment_padding_h)
                        tabWebViewMargin.bottomMargin = resources.getDimensionPixelOffset(R.dimen.cxs_page_fragment_padding_v)

                        windowView.setPadding(
                                windowView.paddingLeft, resources.getDimensionPixelOffset(R.dimen.cxs_page_fragment_padding_v),
                                windowView.paddingRight, windowView.paddingBottom
                        )
                    }

                    // Reassigning the params makes the changed margins take effect on the next
                    // layout.
                    tabWebView?.layoutParams = tabWebViewMargin
                }

                buildTabs(releaseSource)

                // Reselecting the previous tab takes priority over the first tab. Posting delays
                // the click until after the pending layout, and clearing currentUrl makes
                // loadTabUrl reload even an unchanged URL.
                val tab = pendingTab
                if (tab != null) {
                    tabsLinearLayout.post {
                        currentUrl = null   // force reloading
                        tab.performClick()
                    }
                    return
                }
                if (tabsLinearLayout.childCount > 0 && tabsLinearLayout.getChildAt(0).visibility == View.VISIBLE) {
                    val tabView = tabsLinearLayout.getChildAt(0)
                    tabsLinearLayout.post {
                        currentUrl = null   // force reloading
                        tabView.performClick()
                    }
                }
            }
        }
    }

    /**
     * Reuses existing children up to their current count, inflates only the extra ones, and hides
     * any leftovers. For example, 5 children and 3 tabs rebind children 0–2 and hide 3–4, while 2
     * children and 4 tabs rebind 2 and inflate 2.
     */
    private fun buildTabs(releaseSource: ReleaseSource) {
        // Cleared first so a key that no longer matches any tab leaves no stale view.
        pendingTab = null

        val tabs = releaseSource.releases
        if (tabs != null) {
            var index = 0
            val inflater = LayoutInflater.from(requireContext())
            val existChildrenCount = tabsLinearLayout.childCount

            for (releaseInfo in tabs) {
                val tabView = if (index < existChildrenCount) {
                    tabsLinearLayout.getChildAt(index).also { it.visibility = View.VISIBLE }
                } else {
                    val tabView = inflater.inflate(R.layout.cxs_tab_web_page_tab_item, tabsLinearLayout, false)
                    // Only newly inflated tabs after the first get a top margin; reused views keep
                    // the params they already have.
                    if (index != 0) {
                        val layoutParam = tabView.layoutParams as ViewGroup.MarginLayoutParams
                        layoutParam.topMargin = resources.getDimensionPixelOffset(R.dimen.cxs_dp_20)
                    }
                    tabsLinearLayout.addView(tabView)
                    tabView
                }

                tabView.findViewById<TextView>(R.id.title_1).text = releaseInfo.downloadUrl ?: ""

                // The divider and second title appear only when checksum is non-blank, and both
                // are hidden again on reused views.
                val desc2 = releaseInfo.checksum
                if (!desc2.isNullOrBlank()) {
                    tabView.findViewById<ImageView>(R.id.divider).visibility = View.VISIBLE
                    tabView.findViewById<TextView>(R.id.title_2).also {
                        it.text = desc2
                        it.visibility = View.VISIBLE
                    }
                } else {
                    tabView.findViewById<ImageView>(R.id.divider).visibility = View.GONE
                    tabView.findViewById<TextView>(R.id.title_2).visibility = View.GONE
                }

                tabView.setOnClickListener(this)
                // The tag carries the release info to onClick.
                tabView.setTag(R.id.tag_data, releaseInfo)

                index += 1
                // If several tabs share a key, the last one is kept.
                if (currentTabKey == tabKeyOf(releaseInfo)) {
                    pendingTab = tabView
                }
            }

            while (index < existChildrenCount) {
                tabsLinearLayout.getChildAt(index).visibility = View.GONE
                index += 1
            }
        }
    }

    override fun onClick(v: View) {
        val releaseInfo = v.getTag(R.id.tag_data) as ReleaseSource.ReleaseInfo?
        if (releaseInfo != null) {
            // Loads before the key check, but loadTabUrl already skips an unchanged URL; a blank
            // versionName shows about:blank.
            loadTabUrl(if (releaseInfo.versionName.isNullOrBlank()) "about:blank" else releaseInfo.versionName!!)

            val newTabKey = tabKeyOf(releaseInfo)
            // Clicking the already-selected view with the same key changes nothing further.
            if (newTabKey == currentTabKey && v === selectedTab) {
                return
            }
            currentTabKey = newTabKey

            // Moves the selected state only when a different view was clicked.
            if (v !== selectedTab) {
                v.isSelected = true

                selectedTab?.isSelected = false
                selectedTab = v
            }
        }
    }

    // Identifies a tab by its two title texts
    private fun tabKeyOf(it : ReleaseSource.ReleaseInfo) : String {
        // Example: downloadUrl "Math" with a null checksum gives "Math$".
        return (it.downloadUrl ?: "") + "$" + (it.checksum ?: "")
    }

    private fun loadTabUrl(url: String) {
        // Callers set currentUrl to null to force a reload through this guard.
        if (url == currentUrl) {
            return
        }

        currentUrl = url
        tabWebView?.loadUrl(url)
    }

    override fun onPause() {
        super.onPause()
        tabWebView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        tabWebView?.onResume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Released before the field is cleared; later lifecycle calls hit the null and do nothing.
        tabWebView?.release()
        tabWebView = null
    }

    private val windowView: View by bindView(R.id.page_window)

    private val scrollView: View by bindView(R.id.nested_scroll_view)

    private val tabsLinearLayout: LinearLayout by bindView(R.id.tabs_linearlayout)

    private inner class TabWebViewClient : ScreenWebView.ScreenWebViewSettings() {
        // Returning false lets the web view itself load every navigation.
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            return false
        }

        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            return false
        }

        override fun onReceivedError(view: WebView, errorCode: Int, description: String?, failingUrl: String) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            // Only an error for the tab's own URL switches to a blank page; failures of other URLs
            // are left as they are.
            if (failingUrl == currentUrl) {
                view.loadUrl("about:blank")
            }
        }
    }

    private inner class TabWebChromeClient(webView: ScreenWebView) : ScreenWebView.ScreenWebViewClient(webView) {
        /**
         * No dialog is shown; the alert is logged and confirmed so that page scripts do not wait
         * for input.
         */
        override fun onJsAlert(webView: WebView, url: String, message: String?, result: JsResult?): Boolean {
            logger.warn("CXSTabWebPageFragment", "onJsAlert url: $url, msg: $message")
            result?.confirm()
            return true
        }

        override fun onJsPrompt(webView: WebView, url: String, message: String?, defaultValue: String?, result: JsPromptResult?): Boolean {
            logger.warn("CXSTabWebPageFragment", "onJsPrompt url: $url, msg: $message")
            // Confirming without a value answers the prompt with no text.
            result?.confirm()
            return true
        }
    }

    companion object

}
