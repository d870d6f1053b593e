/*
 * Answers whether the view supplied by a ScrollableContainer is scrolled to its top, and flings
 * that view with a given velocity. The container is set through setCurrentScrollableContainer and
 * asked for its view afresh on every call, so swapping the container redirects both operations at
 * once. isAtTop demands a set container returning a supported view and throws otherwise, while
 * flingScrollable silently does nothing for a missing or unsupported view.
 */
package com.lorrevia.cxiao.ui.view;

import android.annotation.SuppressLint;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ScrollView;

public class ScrollableHelper {

    public interface ScrollableContainer {
        View notifyRefreshListeners();
    }

    /**
     * Source of the current scrollable view; null until setCurrentScrollableContainer is called.
     */
    private ScrollableContainer scrollableContainer;

    /**
     * Platform API level read once at construction; it selects the list fling path in
     * flingScrollable.
     */
    private int sdkVersion;

    public ScrollableHelper() {
        sdkVersion = Build.VERSION.SDK_INT;
    }

    public void setCurrentScrollableContainer(ScrollableContainer scrollableContainer) {
        this.scrollableContainer = scrollableContainer;
    }

    /**
     * Returns null both when no container is set and when the container itself returns null;
     * callers treat the two cases alike.
     */
    private View getScrollableView() {
        if (scrollableContainer == null) {
            return null;
        }
        return scrollableContainer.notifyRefreshListeners();
    }

    /**
     * 判断内部ScrollableView是否已经处于顶部，这里有 AdapterView、ScrollView、RecyclerView和WebView
     */
    public boolean isAtTop() {
        View scrollableView = getScrollableView();
        if (scrollableView == null) {
            // Raised for a missing container and for a container that returns null alike.
            throw new NullPointerException("You should call ScrollableHelper.setCurrentScrollableContainer() to set ScrollableContainer.");
        }
        // ListView, GridView and other AbsListView subclasses land in this branch, because they
        // extend AdapterView.
        if (scrollableView instanceof AdapterView) {
            return isAdapterViewAtTop((AdapterView) scrollableView);
        } else if (scrollableView instanceof ScrollView) {
            return isScrollViewAtTop((ScrollView) scrollableView);
        } else if (scrollableView instanceof RecyclerView) {
            return isRecyclerViewAtTop((RecyclerView) scrollableView);
        } else if (scrollableView instanceof WebView) {
            return isWebViewAtTop((WebView) scrollableView);
        } else {
            throw new IllegalStateException("scrollableView must be a instance of AdapterView|ScrollView|RecyclerView");
        }
    }

    private boolean isRecyclerViewAtTop(RecyclerView recyclerView) {
        if (recyclerView != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // Only LinearLayoutManager and its subclasses, such as GridLayoutManager, are
            // inspected; any other layout manager makes the view count as not at top.
            if (layoutManager instanceof LinearLayoutManager) {
                int firstVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                View firstVisibleChild = recyclerView.getChildAt(0);
                // An empty list counts as at top; otherwise position 0 must be first visible with
                // its top edge exactly 0, so item 0 showing with top -12 px after a partial scroll
                // gives false.
                if (firstVisibleChild == null || (firstVisibleItemPosition == 0 && firstVisibleChild.getTop() == 0)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isAdapterViewAtTop(AdapterView adapterView) {
        if (adapterView != null) {
            int firstVisiblePosition = adapterView.getFirstVisiblePosition();
            View firstVisibleChild = adapterView.getChildAt(0);
            if (firstVisibleChild == null || (firstVisiblePosition == 0 && firstVisibleChild.getTop() == 0)) {
                return true;
            }
        }
        return false;
    }

    private boolean isScrollViewAtTop(ScrollView scrollView) {
        if (scrollView != null) {
            int scrollViewY = scrollView.getScrollY();
            // A negative scrollY, as during overscroll, still counts as at top.
            if (scrollViewY <= 0) {
                return true;
            }
        }
        return false;
    }
    
    private boolean isWebViewAtTop(WebView webView) {
        if (webView != null) {
            int webViewY = webView.getScrollY();
            if (webViewY <= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Silences the API-level lint check because AbsListView.fling exists only from API 21, which
     * the sdkVersion test below guards.
     */
    @SuppressLint("NewApi")
    public void flingScrollable(int velocityY, int scrollDistance, int scrollDuration) {
        View scrollableView = getScrollableView();
        if (scrollableView instanceof AbsListView) {
            AbsListView absListView = (AbsListView) scrollableView;
            // Below API 21 the list instead scrolls scrollDistance pixels over scrollDuration ms;
            // those two arguments are used only on this path.
            if (sdkVersion >= 21) {
                absListView.fling(velocityY);
            } else {
                absListView.smoothScrollBy(scrollDistance, scrollDuration);
            }
        } else if (scrollableView instanceof ScrollView) {
            ScrollView scrollView = (ScrollView) scrollableView;
            scrollView.fling(velocityY);
        } else if (scrollableView instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) scrollableView;
            // Horizontal velocity is passed as 0, so only vertical movement is flung.
            recyclerView.fling(0, velocityY);
        } else if (scrollableView instanceof WebView) {
            WebView webView = (WebView) scrollableView;
            webView.flingScroll(0, velocityY);
        }
    }
}
