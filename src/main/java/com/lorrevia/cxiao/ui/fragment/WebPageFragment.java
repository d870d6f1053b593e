/*
 * Hosts a CXWebView page with a back button, an optional subtitle and an optional right title-bar
 * button. The button is shown when titleResId is not -1. For the evaluation-list string it opens a
 * feed search for the member. Page titles from the web view are shown in the title bar and
 * remembered per URL, and when a remembered URL starts loading again its title is restored.
 * Lifecycle calls, activity results and back presses are forwarded to the web view, which is
 * released with the view.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;
import com.lorrevia.binding.api.Binding;
import com.lorrevia.base.inject.AutoHelper;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.bean.base.AGroupMember;
import com.lorrevia.cxiao.model.entity.MessageQuery;
import com.lorrevia.cxiao.ui.RouteActivity;
import com.lorrevia.cxiao.ui.base.BaseFragment;
import com.lorrevia.cxiao.ui.view.CXWebView;
import com.lorrevia.cxiao.ui.view.PageCounter;
import com.lorrevia.cxiao.util.Disposable;
import com.lorrevia.cxiao.util.StringUtil;

import java.util.HashMap;

@Binding(value = "webp")
public class WebPageFragment extends BaseFragment implements View.OnClickListener,
        PageCounter, Disposable {

    protected String url;
    protected String titleText;
    protected int titleResId;
    protected CXWebView webView;

    protected String originalUrl;
    protected AGroupMember member;
    private HashMap<String, String> titleByUrl;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The window pixel format is set to translucent before the web view is configured.
        requireActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getTitleBar().setBackVisible(true);
        // -1 is the value that means no right button. Any other resource id is shown as the button
        // label.
        if (-1 != titleResId) {
            getTitleBar().setRightButton(getString(titleResId), this);
        }
        if (!StringUtil.isEmpty(titleText)) {
            getTitleBar().setSubtitle(titleText)
                    .setSubtitleVisible(true);
        }
        // The client, chrome client and settings are all installed before completeSetup, and the
        // first URL is loaded only after that.
        webView.setFragment(this);
        webView.initSettings();
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(new PageClient());
        webView.setWebChromeClient(new TitleChromeClient(webView));
        webView.completeSetup();
        loadUrl(url);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_web_page;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    private void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The result is forwarded to the web view before the base class handles it.
        if (webView != null) {
            webView.handleActivityResult(requestCode, resultCode, intent);
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (webView != null) {
            // Clearing the field lets the null checks in the later lifecycle and back callbacks
            // skip the released view.
            webView.release();
            webView = null;
        }
        if (titleByUrl != null) {
            titleByUrl.clear();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_bar_right_btn) {
            // Only the evaluation-list button does anything, and it needs member to be non-null.
            // The query, title and the member's name are passed to the search screen.
            if (R.string.student_evaluation_analysis_list == titleResId) {
                MessageQuery query = new MessageQuery();
                query.setType("1001");
                query.setRelationId(member.getId());
                Intent intent = RouteActivity.newIntent(getActivity(), SearchFeedsBaseFragment.class);
                AutoHelper.putObjectToIntent(intent, "query", query);
                intent.putExtra("title", getString(R.string.student_evaluation_analysis_list));
                intent.putExtra("sub_title", member.getUserName());
                startActivity(intent);
            }
        }
    }

    // Navigates back inside the web view when it has history
    @Override
    public boolean isDisposed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public int getPageCount() {
        return 16;
    }

    private class PageClient extends CXWebView.CXWebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String s) {
            return false;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
            return false;
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            super.onPageStarted(webView, url, bitmap);
            // On revisiting a URL, its remembered title is put back right away. A null title
            // stored for a URL is skipped.
            if (titleByUrl != null) {
                String t = titleByUrl.get(url);
                if (t != null) {
                    getTitleBar().setTitle(t);
                }
            }
        }
    }

    private class TitleChromeClient extends CXWebView.CXWebChromeClient {
        TitleChromeClient(CXWebView webView) {
            super(webView);
        }

        @Override
        public void onReceivedTitle(WebView webView, String title) {
            super.onReceivedTitle(webView, title);
            // The bar shows an empty string for a null title, but the raw title, null included, is
            // what gets stored. The map is created on first use and only when the URL is
            // non-empty.
            getTitleBar().setTitle(StringUtil.orEmpty(title));
            String url = webView.getUrl();
            if (!StringUtil.isEmpty(url)) {
                if (titleByUrl == null) {
                    titleByUrl = new HashMap<>();
                }
                titleByUrl.put(url, title);
            }
        }
    }
}
