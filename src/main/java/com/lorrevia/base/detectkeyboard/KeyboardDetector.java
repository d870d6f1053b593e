/*
 * The global layout listener lives only between attach and detach, so nothing is reported while
 * the view is detached. detect compares the measured keyboard height with a density-scaled
 * threshold. It then calls back only when the shown or hidden state flips, and keyboardShown holds
 * the last reported state. onLayout forwards every layout of this view to the callback, whether or
 * not the keyboard changed.
 */
package com.lorrevia.base.detectkeyboard;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * A layout that tells its KeyboardListener when the soft keyboard comes up or goes away: the part
 * of the window the keyboard covers (window height minus the visible frame) is checked after every
 * layout of the window, and with setDetectOnMeasure(true) also on each measure of this view.
 */
public class KeyboardDetector extends FrameLayout {
    private final Rect visibleFrame = new Rect();
    /**
     * Set to 100 dp in pixels. At density 3 that is 300 px, so any smaller covered height counts
     * as no keyboard.
     */
    private final int minKeyboardHeight;
    private KeyboardListener callback;
    private boolean detectOnMeasure;
    /**
     * Starts false, so a first detect with the keyboard already hidden reports nothing.
     */
    private boolean keyboardShown;

    /**
     * Kept in a field so that the same instance can be removed again in onDetachedFromWindow.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    detect();
                }
            };

    public KeyboardDetector(Context context, AttributeSet attrs) {
        super(context, attrs);
        minKeyboardHeight = (int) (100 * getResources().getDisplayMetrics().density);
    }

    public void setCallback(KeyboardListener callback) {
        this.callback = callback;
    }

    public void setDetectOnMeasure(boolean detectOnMeasure) {
        this.detectOnMeasure = detectOnMeasure;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Off by default. When on, every measure pass also runs the check.
        if (detectOnMeasure) {
            detect();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (callback != null) {
            callback.onLayoutChange(changed, left, top, right, bottom);
        }
    }

    private void detect() {
        View root = getRootView();
        // With no callback, keyboardShown stays unchanged, so the first change after setCallback
        // is still reported.
        if (root == null || callback == null) {
            return;
        }
        root.getWindowVisibleDisplayFrame(visibleFrame);
        // For example, a root height of 1920 with a visible bottom of 1200 gives 720. That is
        // above 300, so the keyboard counts as shown with height 720.
        int keyboardHeight = root.getHeight() - visibleFrame.bottom;
        boolean shown = keyboardHeight > minKeyboardHeight;
        // Repeated layouts in the same state end here, so each transition is reported once.
        if (shown == keyboardShown) {
            return;
        }
        keyboardShown = shown;
        if (shown) {
            callback.onKeyboardShown(keyboardHeight);
        } else {
            // Always passes 0, and the returned boolean is ignored.
            callback.onKeyboardHidden(0);
        }
    }
}
