/*
 * RelativeLayout whose pressed state is gated by a PressStateHelper: on attach the helper links to
 * a parent that is a PressDispatcher, each touch-down is recorded before normal touch handling,
 * and setPressed either marks this layout or is turned into a dispatch to its children.
 */
package com.lorrevia.cxiao.ui.view.setpress;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class DispatchSetPressedRelativeLayout extends RelativeLayout implements PressDispatcher {
    private final PressStateHelper pressHelper;

    public DispatchSetPressedRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pressHelper = new PressStateHelper(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The parent is known only once attached; linking a PressDispatcher parent here lets a
        // touch-down on this layout tell it to stop applying setPressed to itself.
        pressHelper.attachToParent();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        pressHelper.detachFromParent();
    }

    @Override
    protected void dispatchSetPressed(boolean pressed) {
        if (!pressHelper.shouldDispatchPressed(pressed)) {
            return;
        }
        super.dispatchSetPressed(pressed);
    }

    @Override
    public void setPressed(boolean pressed) {
        if (!pressHelper.shouldSetPressed(pressed)) {
            return;
        }
        super.setPressed(pressed);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Must run before super, so the down flag is already set when super applies the press
        // state.
        pressHelper.onTouchDown(event);
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        pressHelper.onInterceptTouch(ev);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onPressReset() {
        pressHelper.disablePressCheck();
    }

    @Override
    public void onChildPressed(boolean pressed) {
        dispatchSetPressed(pressed);
    }
}
