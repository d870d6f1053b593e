/*
 * Lays out a header child above a content child and scrolls the whole layout vertically so the
 * header collapses, keeping the offset between minY and the maxY worked out in onMeasure.
 * dispatchTouchEvent sees every touch before passing it to the children. Moves scroll this layout
 * through scrollContentBy until the header is collapsed, and a release starts a Scroller fling
 * that computeScroll advances frame by frame. An upward fling that reaches maxY hands its
 * remaining distance and velocity to the ScrollableHelper, which also reports whether the inner
 * scrollable content is at its top. A down event outside a registered EditText hides the keyboard,
 * and the touched state it records lets onMeasure keep content steady when the header height
 * changes.
 */
package com.lorrevia.cxiao.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.lorrevia.cxiao.util.ViewUtil;

public class HeaderScrollView extends LinearLayout {

    /**
     * Fling directions from the sign of the release velocity: DOWN when the finger moves down, UP
     * otherwise, including zero velocity.
     */
    private static final int DIRECTION_UP = 1;
    private static final int DIRECTION_DOWN = 2;

    public interface OnScrollListener {
        void onScrolled(int position, int maxY);
    }

    private Scroller scroller;

    private ScrollableHelper scrollableContainer;
    private VelocityTracker velocityTracker;

    private int touchSlop;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    private int sdkVersion;

    /**
     * Pixels subtracted from maxY so that part of the header stays visible at full collapse; it
     * takes effect at the next measure.
     */
    private int topOffset = 0;
    private boolean touchStopped;
    private float lastY;
    private float downX;
    private float downY;
    /**
     * True when the last down event landed on the still visible part of the header; it lets
     * downward flings and the cancel rule apply even when the inner content is not at its top.
     */
    private boolean atTop;
    private boolean dragging = false;

    private int maxY = 0;
    private int minY = 0;
    private int flingDirection;
    private int lastFlingY;
    private View headerView;
    private View contentView;

    private int headerHeight;
    private int previousHeaderHeight;
    /**
     * Last clamped offset passed to scrollTo, compared with maxY to tell whether the header is
     * fully collapsed.
     */
    private int scrollPosition;
    private boolean editTextTouched = false;
    private int[] viewIds;

    private OnScrollListener scrollListener;

    public HeaderScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new Scroller(context);
        scrollableContainer = new ScrollableHelper();
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        sdkVersion = Build.VERSION.SDK_INT;
    }

    public void setOnScrollListener(OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * IDs searched under this layout on each down event; IDs of views that are not EditText are
     * ignored.
     */
    public void setViewRes(int[] viewIds) {
        this.viewIds = viewIds;
    }

    public HeaderScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only the first two children take part; with fewer, headerView and contentView stay null
        // and onMeasure falls back to LinearLayout.
        if (getChildCount() >= 2) {
            headerView = getChildAt(0);
            contentView = getChildAt(1);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() < 2) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        measureChildWithMargins(headerView, widthMeasureSpec, 0, 0, 0);
        // The header gets the height it asks for, while the content is capped at this layout's
        // height, so a list child can fill the screen once the header has scrolled away.
        measureChildWithMargins(contentView, widthMeasureSpec, 0, MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST), 0);
        int contentViewHeight = contentView.getMeasuredHeight();
        previousHeaderHeight = headerHeight;
        headerHeight = headerView.getMeasuredHeight();
        // Example: header 300, content 1000, height 1000 and topOffset 0 give maxY 300; if
        // everything fits, maxY is 0 and nothing scrolls.
        if (heightSize > headerHeight + contentViewHeight) {
            maxY = 0;
        } else {
            maxY = (headerHeight + contentViewHeight) - topOffset - heightSize;
            this.adjustScroll(headerHeight, previousHeaderHeight);
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = heightSize;
        setMeasuredDimension(width, height);
    }

    private void adjustScroll(int headerHeight, int previousHeaderHeight) {
        // Example: the header grows from 300 to 340 while an EditText is touched, so the offset
        // moves down by 40 and the content stays where it was.
        if (editTextTouched) {
            scrollBy(0, headerHeight - previousHeaderHeight);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        final float x = e.getX();
        final float y = e.getY();
        // Distances from the previous down point; on ACTION_UP they decide whether the gesture was
        // a drag rather than a tap.
        final float dx = Math.abs(x - downX);
        final float dy = Math.abs(y - downY);
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            hideKeyboardOnTouch(e);
        }
        trackVelocity(e);
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                touchStopped = false;
                dragging = false;
                downX = x;
                downY = y;
                lastY = y;
                // Aborting the Scroller stops any running fling so the new touch takes control.
                updateAtTop((int) y, headerHeight, getScrollY());
                scroller.abortAnimation();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (touchStopped)
                    break;
                // Positive when the finger moves up, which grows the scroll offset and collapses
                // the header.
                final float deltaY = lastY - y;
                lastY = y;
                if (dragging || (dy > touchSlop)) {
                    dragging = true;
                }
                scrollContentBy(deltaY);
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    final float velocityY = velocityTracker.getYVelocity();
                    // Velocity is in pixels per second, capped by maxFlingVelocity, and negated
                    // for the Scroller because a downward finger lowers the offset; the fling
                    // range is unbounded and scrollTo does the clamping.
                    flingDirection = velocityY > 0 ? DIRECTION_DOWN : DIRECTION_UP;
                    scroller.fling(0, getScrollY(), 0, -(int) velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
                    lastFlingY = getScrollY();
                    invalidate();
                    // After a real drag that began on the header or while not fully collapsed,
                    // children get ACTION_CANCEL instead of ACTION_UP so they do not treat it as a
                    // click; the action is restored for the caller.
                    if ((dx > touchSlop || dy > touchSlop) && (atTop || !isAtMaxScroll())) {
                        //change e action to Cancel
                        final int originalAction = e.getAction();
                        e.setAction(MotionEvent.ACTION_CANCEL);
                        boolean ret = super.dispatchTouchEvent(e);
                        e.setAction(originalAction);
                        return ret;
                    }
                }
                recycleVelocityTracker();
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                recycleVelocityTracker();
                break;
            }
        }
        // Children always see the event, and returning true keeps this layout receiving the rest
        // of the gesture.
        super.dispatchTouchEvent(e);
        return true;
    }

    private boolean scrollContentBy(float deltaY) {
        boolean contentScroll = true;
        // No scrolling before the drag passes touchSlop or while collapsed, except a downward
        // finger move while the inner content is at its top, which reopens the header.
        if (!dragging || (isAtMaxScroll() && !(scrollableContainer.isAtTop() && deltaY < 0)))
            contentScroll = false;
        if (contentScroll) {
            // Upward moves gain one pixel after truncation: deltaY 2.5 gives 3, while -2.5
            // truncates to -2.
            int iDeltaY = (int) (deltaY < 0.0f ? deltaY : Math.abs(deltaY) + 1);
            scrollBy(0, iDeltaY);
            invalidate();
        } else {
            scroller.abortAnimation();
        }
        return contentScroll;
    }

    private void updateAtTop(int y, int headerHeight, int scrollY) {
        // Example: header 300, scrollY 100 and a touch at y 150 give 250, so the touch is on the
        // header.
        atTop = y + scrollY <= headerHeight;
    }

    private void trackVelocity(MotionEvent e) {
        if (velocityTracker == null)
            velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(e);
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            final int currY = scroller.getCurrY();
            if (flingDirection == DIRECTION_UP) {
                if (getScrollY() == maxY) {
                    // Header fully collapsed: hand the remaining fling to the scrollable content
                    int dY = scroller.getFinalY() - currY;
                    // Time left in the fling, for example 800 ms total after 500 ms gives 300 ms.
                    int duration = difference(scroller.getDuration(), scroller.timePassed());
                    scrollableContainer.flingScrollable(getFlingVelocity(dY, duration), dY, duration);
                    scroller.abortAnimation();
                    return;
                }
                scrollTo(0, currY);
                invalidate();
            } else {
                // Downward flings move this layout by the step since the previous frame, only if
                // the inner content is at its top or the touch began on the header; otherwise
                // frames keep running without moving it.
                if (scrollableContainer.isAtTop() || atTop) {
                    int deltaY = currY - lastFlingY;
                    scrollTo(0, getScrollY() + deltaY);
                    if (scrollPosition <= minY) {
                        scroller.abortAnimation();
                        return;
                    }
                }
                // invalidate schedules another computeScroll call, which keeps the fling
                // animating.
                invalidate();
            }
            lastFlingY = currY;
        }
    }

    @SuppressLint("NewApi")
    private int getFlingVelocity(int deltaY, int duration) {
        if (scroller == null)
            return 0;
        // Older platforms estimate velocity as remaining distance over remaining time, in pixels
        // per millisecond: 600 px over 300 ms gives 2.
        if (sdkVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            return (int) scroller.getCurrVelocity();
        return Math.round((deltaY * 1.0f) / duration);
    }

    @Override
    public void scrollBy(int dx, int dy) {
        int currentY = getScrollY();
        int scrollToY = dy + currentY;
        // Clamps the target to minY..maxY and scrolls only the part that fits: at 250 with maxY
        // 300, dy 80 becomes 50.
        if (scrollToY < maxY) {
            scrollToY = scrollToY > minY ? scrollToY : minY;
        } else {
            scrollToY = maxY;
        }
        dy = scrollToY - currentY;
        super.scrollBy(dx, dy);
    }

    @Override
    public void scrollTo(int x, int y) {

        // Values below minY become minY and values at or above maxY become maxY; the listener gets
        // the clamped offset on every call, even when it is unchanged.
        y = y < maxY ? y > minY ? y : minY : maxY;
        scrollPosition = y;
        if (scrollListener != null) {
            scrollListener.onScrolled(y, maxY);
        }
        super.scrollTo(x, y);
    }

    private void hideKeyboardOnTouch(MotionEvent e) {
        if (viewIds == null || viewIds.length == 0) return;
        // Hides the keyboard for the first registered EditText the touch lies outside of, then
        // stops looking.
        for (int i = 0; i < viewIds.length; i++) {
            View editTextView = findViewById(viewIds[i]);
            if (isTouchOutsideEditText(editTextView, e)) {
                ViewUtil.hideKeyboardFromFocus(getContext(), editTextView);
                break;
            }
        }
    }

    public boolean isTouchOutsideEditText(View view, MotionEvent e) {
        if (view == null || !(view instanceof EditText)) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        float x = e.getRawX() - location[0];
        float y = e.getRawY() - location[1];
        // Touch coordinates are mapped into the EditText's own frame, so scrolling and nesting are
        // taken into account.
        if (x < 0 || x > view.getWidth() || (y < 0 || y > view.getHeight())) {
            // As a side effect, editTextTouched reflects the last EditText tested, which
            // adjustScroll reads while measuring.
            editTextTouched = false;
            return true;
        } else {
            editTextTouched = true;
            return false;
        }
    }

    public boolean isAtMaxScroll() {
        return scrollPosition == maxY;
    }

    public int getMaxY() {
        return maxY;
    }

    public void setTopOffset(int topOffset) {
        this.topOffset = topOffset;
    }

    /**
     * Selects which inner scrollable view receives handed-off flings and answers isAtTop.
     */
    public void setCurrentScrollableContainer(ScrollableHelper.ScrollableContainer scrollableContainer) {
        this.scrollableContainer.setCurrentScrollableContainer(scrollableContainer);
    }

    private int difference(int a, int b) {
        return a - b;
    }
}
