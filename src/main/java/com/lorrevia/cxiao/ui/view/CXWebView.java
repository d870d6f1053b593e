package com.lorrevia.cxiao.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.lang.ref.WeakReference;

/**
 * The app's web view. Setup order: setFragment, initSettings (optional), the clients, then
 * completeSetup. A page's file chooser is answered through the fragment, whose onActivityResult
 * passes the result on to handleActivityResult. release() ends the view.
 */
public class CXWebView extends WebView {
    private static final int REQUEST_CHOOSE_FILE = 0x5701;

    private WeakReference<Fragment> fragmentRef;
    private ValueCallback<Uri[]> fileCallback;
    private boolean settingsApplied;

    public CXWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFragment(Fragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
    }

    /** JavaScript and DOM storage on; the page is fitted to the view's width. */
    public void initSettings() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settingsApplied = true;
    }

    /** Ends the setup; applies the settings when initSettings was not called. */
    public void completeSetup() {
        if (!settingsApplied) {
            initSettings();
        }
    }

    /** With false, long presses (text selection, link menus) are swallowed. */
    public void setLongClickEnabled(boolean enabled) {
        setLongClickable(enabled);
        setOnLongClickListener(enabled ? null : new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    boolean chooseFile(ValueCallback<Uri[]> callback) {
        Fragment fragment = fragmentRef != null ? fragmentRef.get() : null;
        if (fragment == null || !fragment.isAdded()) {
            return false;
        }
        if (fileCallback != null) {
            fileCallback.onReceiveValue(null);
        }
        fileCallback = callback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        fragment.startActivityForResult(intent, REQUEST_CHOOSE_FILE);
        return true;
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CHOOSE_FILE || fileCallback == null) {
            return;
        }
        Uri uri = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
        fileCallback.onReceiveValue(uri != null ? new Uri[]{uri} : null);
        fileCallback = null;
    }

    public void release() {
        if (fileCallback != null) {
            fileCallback.onReceiveValue(null);
            fileCallback = null;
        }
        stopLoading();
        destroy();
    }

    /** The view's WebViewClient; pages load inside the view. Subclasses override what they need. */
    public static class CXWebViewClient extends WebViewClient {
    }

    /** The view's WebChromeClient: a page's file chooser is answered through the fragment. */
    public static class CXWebChromeClient extends WebChromeClient {
        private final CXWebView webView;

        public CXWebChromeClient(CXWebView webView) {
            this.webView = webView;
        }

        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback,
                                         FileChooserParams params) {
            return webView.chooseFile(callback);
        }
    }
}
