package com.lorrevia.cxiao.ui.view.setpress;

import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * PressStateHelper 可以同时控制 ListView/ScrolView 等Parent View 与 View 状态(按下)显示的同步更新.
 * <p>使用方法:</p>
 * <pre>
 *     public class DispatchSetPressedRelativeLayout extends RelativeLayout implements PressDispatcher {
 *          private final PressStateHelper pressHelper;
 *
 *          public DispatchSetPressedRelativeLayout(Context context, AttributeSet attrs) {
 *              super(context, attrs);
 *              pressHelper = new PressStateHelper(this);
 *          }
 *
 *          protected void onAttachedToWindow() {
 *              super.onAttachedToWindow();
 *              pressHelper.attachToParent();
 *          }
 *
 *          protected void onDetachedFromWindow() {
 *              super.onDetachedFromWindow();
 *              pressHelper.detachFromParent();
 *          }
 *
 *          protected void dispatchSetPressed(boolean pressed) {
 *              if (!pressHelper.shouldDispatchPressed(pressed)) return;
 *              super.dispatchSetPressed(pressed);
 *          }
 *
 *          public void setPressed(boolean pressed) {
 *              if (!pressHelper.shouldSetPressed(pressed)) return;
 *              super.setPressed(pressed);
 *          }
 *
 *          public boolean onTouchEvent(MotionEvent event) {
 *              pressHelper.onTouchDown(event);
 *              return super.onTouchEvent(event);
 *          }
 *
 *          public boolean onInterceptTouchEvent(MotionEvent ev) {
 *              pressHelper.onInterceptTouch(ev);
 *              return super.onInterceptTouchEvent(ev);
 *          }
 *
 *          @override
 *          public void onPressReset() {
 *              pressHelper.disablePressCheck();
 *          }
 *
 *          public void onChildPressed(boolean pressed) {
 *              dispatchSetPressed(pressed);
 *          }
 *     }
 * </pre>
 */

class PressStateHelper {
    public ViewGroup host;
    private PressDispatcher listener;
    /**
     * Set by a touch down on the host and cleared once an unpressed state is dispatched. It gates
     * dispatch to the children.
     */
    private boolean pressedFlag;
    /**
     * Cleared when a child host reports a touch down, so the next setPressed is sent to the
     * children instead of being drawn on this host.
     */
    private boolean pressAllowed = true;

    public PressStateHelper(ViewGroup host) {
        this.host = host;
    }

    void attachToParent() {
        ViewParent parentView = host.getParent();
        // A parent that is not a dispatcher, or a null parent, leaves the listener unchanged.
        if (PressDispatcher.class.isInstance(parentView)) {
            listener = (PressDispatcher) parentView;
        }
    }

    void detachFromParent() {
        listener = null;
    }

    boolean shouldDispatchPressed(boolean pressed) {
        if (!pressedFlag) {
            return false;
        } else if (!pressed) {
            pressedFlag = false;
        }
        return true;
    }

    /**
     * Returns true only when the host may show the state itself: pressing is allowed and its own
     * touch down is tracked. Otherwise the state goes to the children through onChildPressed. A
     * release always re-allows pressing. The host must implement PressDispatcher or the cast
     * throws ClassCastException.
     */
    boolean shouldSetPressed(boolean pressed) {
        if (pressAllowed) {
            if (pressedFlag) {
                if (!pressed) pressAllowed = true;
                return true;
            }
        }
        if (!pressed) pressAllowed = true;
        ((PressDispatcher) host).onChildPressed(pressed);
        return false;
    }

    void onTouchDown(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            pressedFlag = true;
            // Tells the parent to stop drawing its own pressed state for this gesture.
            if (listener != null) listener.onPressReset();
        }
    }

    void disablePressCheck() {
        pressAllowed = false;
    }

    void onInterceptTouch(MotionEvent event) {

    }
}
