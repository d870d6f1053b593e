/*
 * Tracks a wheel's vertical scroll as a pixel offset, with each item itemHeight pixels tall. Touch
 * moves shift the offset directly; lifting starts a fling or a snap to the nearest item, and
 * computeScroll steps that animation through scrollByOffset, which clamps non-cyclic wheels and
 * reports a changed current item to the listener. The scrolling flag marks a running animation,
 * and onScrollFinished fires only when an animation ends already aligned to an item.
 */
package com.lorrevia.cxiao.ui.view.wheelview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.Scroller;

public class WheelScroller extends Scroller {
    final WheelView wheel;
    WheelListener listener;
    private int lastItemIndex;
    private int scrollOffset;
    private float lastTouchY;
    private boolean scrolling;
    private VelocityTracker velocityTracker;

    public WheelScroller(Context context, WheelView wheel) {
        super(context);
        this.wheel = wheel;
    }

    public void computeScroll() {
        if (!scrolling) {
            return;
        }

        // getCurrY is absolute, so only its difference from the stored offset is applied, letting
        // scrollByOffset clamp and notify.
        scrolling = computeScrollOffset();
        int currOffset = getCurrY();
        scrollByOffset(currOffset - scrollOffset);
        if (scrolling) {
            wheel.postInvalidate();
            return;
        }

        // snapToItem may start a second animation and set scrolling again, so the finish callback
        // waits until the wheel rests on an item.
        snapToItem();
        if (!scrolling && listener != null) {
            listener.onScrollFinished(wheel);
        }
    }

    private void scrollByOffset(int offset) {
        // 判断滚动范围
        scrollOffset += offset;
        if (!wheel.isCyclic()) {
            // For example, 10 items of 40 px allow offsets from 0 to 360.
            int max_value = (wheel.getItemSize() - 1) * wheel.itemHeight;
            if (scrollOffset < 0) {
                scrollOffset = 0;
            } else if (scrollOffset > max_value) {
                scrollOffset = max_value;
            }
        }

        // 判断当前选中的数值
        notifyItemChanged();
    }

    /**
     * 检查选中项是否变化，变化时通知监听器
     */
    void notifyItemChanged() {
        int oldValue = lastItemIndex;
        int newValue = getCurrentItem();

        if (oldValue != newValue) {
            lastItemIndex = newValue;
            if (listener != null) {
                listener.onItemChanged(wheel, oldValue, newValue);
            }
        }
    }

    /**
     * 获取索引值
     *
     * @return 当前选中项的索引
     */
    public int getCurrentItem() {
        int itemHeight = wheel.itemHeight;
        int size = wheel.getItemSize();
        if (size == 0)
            return 0;

        int idx;
        if (scrollOffset < 0) {
            // Integer division truncates toward zero, so adding half an item rounds to the nearest
            // one: with 40 px items, offset 59 gives 1, 60 gives 2 and -59 gives -1.
            idx = (scrollOffset - itemHeight / 2) / itemHeight;
        } else {
            idx = (scrollOffset + itemHeight / 2) / itemHeight;
        }

        // Java's % keeps the dividend's sign, so -1 with 10 items becomes 9 after the correction
        // below, which wraps cyclic wheels.
        idx = idx % size;
        if (idx < 0) {
            idx += size;
        }
        return idx;
    }

    /**
     * 根据索引滚动至指定项
     *
     * @param idx      目标项索引
     * @param animated 是否使用动画滚动
     */
    public void scrollToItem(int idx, boolean animated) {
        int offset = idx * wheel.itemHeight - scrollOffset;
        if (offset == 0) {
            return;
        }
        if (animated) {
            int duration = 400;
            scrolling = true;
            startScroll(0, scrollOffset, 0, offset, duration);
            wheel.invalidate();
        } else {
            scrollByOffset(offset);
            wheel.invalidate();
        }
    }

    public int getScrolledItems() {
        if (wheel.itemHeight == 0) {
            return 0;
        }
        // Truncates rather than rounds, unlike getCurrentItem: offset 59 with 40 px items gives 1.
        return scrollOffset / wheel.itemHeight;
    }

    public int getOffsetWithinItem() {
        if (wheel.itemHeight == 0) {
            return 0;
        }
        return scrollOffset % wheel.itemHeight;
    }

    public void reset() {
        scrolling = false;
        scrollOffset = 0;
        notifyItemChanged();
        forceFinished(true);
    }

    void snapToItem() {
        int offset = 0;

        int len = wheel.itemHeight;
        int off = scrollOffset % len;
        // Moves to the nearer item edge: with 40 px items, a remainder of 15 snaps back by 15 and
        // one of 25 forward by 15; negative remainders mirror this.
        if ((off > 0) && (off < (len / 2))) {
            offset = -off;
        } else if (off >= (len / 2)) {
            offset = len - off;
        } else if ((off < 0) && (off > (-len / 2))) {
            offset = -off;
        } else if (off <= (-len / 2)) {
            offset = -len - off;
        }

        if (offset != 0) {
            int duration = 400;
            scrolling = true;
            startScroll(0, scrollOffset, 0, offset, duration);
            wheel.invalidate();
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        float ty = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = ty;
                forceFinished(true);
                scrolling = false;
                break;

            case MotionEvent.ACTION_UP:
                // Velocity is measured in pixels per second.
                velocityTracker.computeCurrentVelocity(1000);
                float vy = velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (Math.abs(vy) > 0.0f) {
                    // Use sliding
                    scrolling = true;
                    // The velocity is negated to match the move handling, where a finger moving
                    // down lowers the offset; bounds are left open because scrollByOffset clamps.
                    fling(0, scrollOffset, 0, (int) (-vy), 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
                    wheel.invalidate();
                } else {
                    // Try to scroll to the current item
                    snapToItem();
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                velocityTracker.recycle();
                velocityTracker = null;
                snapToItem();
                break;

            case MotionEvent.ACTION_MOVE:
                int s = (int) (ty - lastTouchY);
                if (s != 0) {
                    int acc = 2;
                    int s2 = Math.abs(s);
                    if (s > 0) {
                        // Each move adds 2 px beyond the finger's travel: a 5 px drag down shifts
                        // the offset by -7.
                        scrollByOffset(-s2 - acc);
                    } else {
                        scrollByOffset(s2 + acc);
                    }

                    wheel.invalidate();

                    lastTouchY = ty;
                }
                break;

            default:
                break;
        }
        // Always consumes the event so the rest of the gesture keeps arriving.
        return true;
    }
}
