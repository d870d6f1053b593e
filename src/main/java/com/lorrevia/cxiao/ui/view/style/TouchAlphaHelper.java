/*
 * Dims a view to half alpha on touch-down and restores full alpha on lift, cancel, or a move
 * beyond the scaled touch slop outside its bounds; the pressed flag stops the bounds check once
 * alpha is restored.
 */
package com.lorrevia.cxiao.ui.view.style;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

class TouchAlphaHelper {
    private boolean pressed;
    private int touchSlop;

    TouchAlphaHelper(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
    }

    public void handleTouch(View host, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                host.setAlpha(0.5f);
                pressed = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pressed) {
                    float x = event.getX();
                    float y = event.getY();
                    // Bounds are widened by the slop on each side: with a slop of 8, a 100-wide
                    // view stays dimmed for x from -8 to 108.
                    boolean outside = x < -touchSlop || y < -touchSlop
                            || x > host.getWidth() + touchSlop
                            || y > host.getHeight() + touchSlop;
                    if (outside) {
                        host.setAlpha(1.0f);
                        pressed = false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                host.setAlpha(1.0f);
                pressed = false;
                break;
        }
    }
}
