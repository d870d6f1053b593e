// Stand-in for SmartTable (com.bin.david.form): moves the table under the finger and keeps its shown rect.
package com.bin.david.form.matrix;

import android.graphics.Rect;
import android.view.MotionEvent;

public class MatrixHelper {
    private final Rect zoomRect = new Rect();
    private int translateX;
    private int translateY;
    private float lastX;
    private float lastY;

    /** Returns the table rect as shown: providerRect moved by the drag, kept inside showRect where it fits. */
    public Rect getZoomProviderRect(Rect showRect, Rect providerRect) {
        translateX = Math.max(0, Math.min(translateX, providerRect.width() - showRect.width()));
        translateY = Math.max(0, Math.min(translateY, providerRect.height() - showRect.height()));
        zoomRect.set(providerRect);
        zoomRect.offset(-translateX, -translateY);
        return zoomRect;
    }

    public Rect getZoomRect() {
        return zoomRect;
    }

    public boolean handlerTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                translateX += (int) (lastX - event.getX());
                translateY += (int) (lastY - event.getY());
                lastX = event.getX();
                lastY = event.getY();
                break;
            default:
                break;
        }
        return true;
    }

    public void reset() {
        translateX = 0;
        translateY = 0;
    }
}
