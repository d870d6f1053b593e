/*
 * Callbacks through which nested press-aware layouts share press events.
 */
package com.lorrevia.cxiao.ui.view.setpress;

public interface PressDispatcher {
    void onChildPressed(boolean pressed);
    void onPressReset();
}
