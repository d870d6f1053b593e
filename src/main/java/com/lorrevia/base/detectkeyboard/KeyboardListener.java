package com.lorrevia.base.detectkeyboard;

/**
 * Callbacks of a KeyboardDetector: the soft keyboard was shown or hidden (with its height), and
 * the detector was laid out.
 */
public interface KeyboardListener {
    void onKeyboardShown(int height);

    boolean onKeyboardHidden(int height);

    boolean canLoadMore();

    void onLayoutChange(boolean statusChanged, int left, int top, int right, int bottom);
}
