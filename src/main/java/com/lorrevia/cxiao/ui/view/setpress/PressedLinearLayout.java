/*
 * LinearLayout with the same press gating, all state kept in its PressStateHelper: a touch-down
 * sets the helper's flag and tells a PressDispatcher parent, setPressed calls may be redirected to
 * children, and dispatch to children is allowed only after a touch-down has set the flag.
 */
package com.lorrevia.cxiao.ui.view.setpress;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class PressedLinearLayout extends LinearLayout implements PressDispatcher {
    private final PressStateHelper pressHelper;

    public PressedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pressHelper = new PressStateHelper(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        pressHelper.attachToParent();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        pressHelper.detachFromParent();
    }

    @Override
    protected void dispatchSetPressed(boolean pressed) {
        if (!pressHelper.shouldDispatchPressed(pressed)) return;
        super.dispatchSetPressed(pressed);
    }

    @Override
    public void setPressed(boolean pressed) {
        if (!pressHelper.shouldSetPressed(pressed)) return;
        super.setPressed(pressed);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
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
        // A child layout calls this on its touch-down, so later setPressed calls here go to the
        // children instead of marking this layout, until a setPressed(false) re-enables it.
        pressHelper.disablePressCheck();
    }

    @Override
    public void onChildPressed(boolean pressed) {
        dispatchSetPressed(pressed);
    }
}
