/*
 * Lets a TextView's ClickableSpans be clicked by touch and reached with arrow or D-pad keys,
 * showing the target span with a shared background highlight. On the touch path, onTouchEvent maps
 * the touch point to a text offset, highlights the span under it on down, clicks it on up, and
 * clears the highlight on cancel or off-span touches. On the key path, up/left and down/right call
 * moveToSpan to highlight the previous or next span within the visible text, while center/enter
 * clicks the single span covered by the current selection. One HighlightSpan object is reused for
 * every buffer, and NO_COPY_MARK records that focus arrived backward.
 */
package com.lorrevia.cxiao.util;

import android.os.Build;
import android.text.Layout;
import android.text.NoCopySpan;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.MovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lorrevia.cxiao.R;

/**
 * 支持点击可点击Span并在按下时高亮的MovementMethod，
 * 支持用方向键在可点击Span之间移动
 *
 */
public class ClickableMovementMethod extends ScrollingMovementMethod {
    /**
     * Zero-length marker that onTakeFocus sets at offset 0 when focus arrives backward; moveToSpan
     * reads it to place a missing cursor at the end of the text. Being a NoCopySpan, it is not
     * carried into copies of the text.
     */
    private static Object NO_COPY_MARK = new NoCopySpan() {
    };
    /**
     * Shared object handed out by getInstance, built on its first call.
     */
    private static ClickableMovementMethod instance;

    /**
     * Single highlight object; Spannable.setSpan moves an already attached span, so a buffer shows
     * at most one highlight at a time.
     */
    private HighlightSpan highlightSpan;

    @Override
    protected boolean handleMovementKey(TextView widget, Spannable buffer, int keyCode, int movementMetaState, KeyEvent event) {
        // Center and Enter click the span covered by the selection, and only on the first
        // key-down. Other keys are passed to the parent handler.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                // KeyEvent.metaStateHasNoModifiers exists only from API 11, so older devices skip
                // the modifier and action checks.
                if (Build.VERSION.SDK_INT >= 11) {
                    if (KeyEvent.metaStateHasNoModifiers(movementMetaState)) {
                        // A repeat count of 0 means holding the key down clicks once rather than
                        // on every auto-repeat.
                        if (event.getAction() == KeyEvent.ACTION_DOWN &&
                                event.getRepeatCount() == 0 && moveToSpan(1, widget, buffer)) {
                            return true;
                        }
                    }
                } else {
                    if (event.getRepeatCount() == 0 && moveToSpan(1,
                            widget, buffer)) {
                        return true;
                    }
                }
                break;
        }
        return super.handleMovementKey(widget, buffer, keyCode, movementMetaState, event);
    }

    /**
     * Up maps to "previous span"; returning false leaves the key unhandled when no earlier visible
     * span exists.
     */
    @Override
    protected boolean up(TextView widget, Spannable buffer) {
        if (moveToSpan(2, widget, buffer)) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean down(TextView widget, Spannable buffer) {
        // Down maps to "next span", mirroring up.
        if (moveToSpan(3, widget, buffer)) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean left(TextView widget, Spannable buffer) {
        if (moveToSpan(2, widget, buffer)) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean right(TextView widget, Spannable buffer) {
        if (moveToSpan(3, widget, buffer)) {
            return true;
        }
        return false;
    }

    /**
     *
     * 1表示点击当前选中的Span，
     * 2表示移到前一个可点击Span
     * 3表示移到后一个可点击Span
     */
    private boolean moveToSpan(int direction, TextView widget, Spannable buffer) {
        // Works out the visible text range from the scroll offset and the view height minus
        // vertical padding; e.g. scrollY 0, height 500, padding 40 takes the lines at y 0 and y
        // 460.
        Layout layout = widget.getLayout();
        int widgetPadding = widget.getTotalPaddingTop() + widget.getTotalPaddingBottom();

        int topVisibleLineIndex = layout.getLineForVertical(widget.getScrollY());
        int bottomVisibleLineIndex = layout.getLineForVertical(widget.getScrollY()
                + widget.getHeight() - widgetPadding);

        int topVisibleTextIndex = layout.getLineStart(topVisibleLineIndex);
        int bottomVisibleTextIndex = layout.getLineEnd(bottomVisibleLineIndex);

        // clickable span in range of visible text
        ClickableSpan[] spans = buffer.getSpans(topVisibleTextIndex, bottomVisibleTextIndex,
                ClickableSpan.class);

        // No selection yields -1 for both ends; min/max make start ≤ end whichever way the
        // selection was made.
        int selectionStart = Selection.getSelectionStart(buffer);
        int selectionEnd = Selection.getSelectionEnd(buffer);
        int cursorStartIndex = Math.min(selectionStart, selectionEnd);
        int cursorEndIndex = Math.max(selectionStart, selectionEnd);

        if (cursorStartIndex < 0) {
            if (buffer.getSpanStart(NO_COPY_MARK) >= 0) {
                cursorEndIndex = cursorStartIndex = buffer.length();
            }
        }

        // A selection below the visible text becomes a point past it, so every visible span counts
        // as before it.
        if (cursorStartIndex > bottomVisibleTextIndex) {
            cursorEndIndex = cursorStartIndex = Integer.MAX_VALUE;
        }

        // A selection above the visible text becomes -1, so every visible span counts as after it.
        if (cursorEndIndex < topVisibleTextIndex) {
            cursorEndIndex = cursorStartIndex = -1;
        }

        int destSpanStartIndex, destSpanEndIndex;

        switch (direction) {
            case 1: {// to selected span

                // A collapsed cursor covers no span, so there is nothing to click.
                if (cursorStartIndex == cursorEndIndex)
                    return false;

                ClickableSpan[] closetSpans = buffer.getSpans(cursorStartIndex,
                        cursorEndIndex, ClickableSpan.class);

                // Clicks only when exactly one span lies in the selection; zero or overlapping
                // spans leave the key to the parent handler.
                if (closetSpans.length != 1)
                    return false;

                closetSpans[0].onClick(widget);
                break;
            }
            case 2: {// move to previous span
                // Picks the visible span with the largest end that is still before the selection
                // end, e.g. spans ending at 10, 25, 40 and a selection ending at 40 give the span
                // ending at 25. A collapsed cursor lets every span qualify, so the last one wins.
                destSpanStartIndex = destSpanEndIndex = -1;
                for (ClickableSpan span : spans) {
                    int spanEndIndex = buffer.getSpanEnd(span);

                    if ((spanEndIndex < cursorEndIndex || cursorStartIndex == cursorEndIndex) && spanEndIndex > destSpanEndIndex) {
                        destSpanStartIndex = buffer.getSpanStart(span);
                        destSpanEndIndex = spanEndIndex;
                    }
                }

                if (destSpanStartIndex >= 0) {
                    highlightRange(widget, buffer, destSpanStartIndex, destSpanEndIndex);
                    return true;
                }
                break;
            }
            case 3: {// move to next span
                // Picks the visible span with the smallest start after the selection start, e.g.
                // spans starting at 5, 30, 50 and a selection starting at 30 give the one at 50.
                destSpanStartIndex = destSpanEndIndex = Integer.MAX_VALUE;
                for (ClickableSpan span : spans) {
                    int spanStartIndex = buffer.getSpanStart(span);

                    if ((spanStartIndex > cursorStartIndex || cursorStartIndex == cursorEndIndex) && spanStartIndex < destSpanStartIndex) {
                        destSpanStartIndex = spanStartIndex;
                        destSpanEndIndex = buffer.getSpanEnd(span);
                    }
                }

                // An end still at MAX_VALUE means no span qualified.
                if (destSpanEndIndex < Integer.MAX_VALUE) {
                    highlightRange(widget, buffer, destSpanStartIndex, destSpanEndIndex);
                    return true;
                }
                break;
            }
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            // Converts view coordinates to layout coordinates by removing padding and adding
            // scroll, e.g. y 120 with top padding 20 and scrollY 300 becomes 400.
            int x = (int) event.getX();
            int y = (int) event.getY();

            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // A zero-length range query returns the spans covering that offset; only the first is
            // used when several overlap.
            ClickableSpan[] spans = buffer.getSpans(off, off, ClickableSpan.class);

            if (spans.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    spans[0].onClick(widget);
                    clearHighlight(buffer);
                } else if (action == MotionEvent.ACTION_DOWN) {
                    // 按下时高亮被点击的Span
                    int spanStart = buffer.getSpanStart(spans[0]);
                    int spanEnd = buffer.getSpanEnd(spans[0]);
                    highlightRange(widget, buffer, spanStart, spanEnd);
                }
                return true;
            } else {
                // A touch that lands off every span drops any highlight left by an earlier down,
                // e.g. pressing a span and releasing elsewhere.
                clearHighlight(buffer);
            }
        } else if (action == MotionEvent.ACTION_CANCEL) {
            clearHighlight(buffer);
        }

        // Move events fall through unhandled and keep the current highlight.
        return false;
    }

    @Override
    public void initialize(TextView widget, Spannable text) {
        // New text starts with no highlight and no backward-focus marker.
        clearHighlight(text);
        text.removeSpan(NO_COPY_MARK);
    }

    @Override
    public void onTakeFocus(TextView view, Spannable text, int dir) {
        clearHighlight(text);
        // Only the FOCUS_BACKWARD bit is tested; the POINT_POINT marker at offset 0 stays empty.
        if ((dir & View.FOCUS_BACKWARD) != 0) {
            text.setSpan(NO_COPY_MARK, 0, 0, Spannable.SPAN_POINT_POINT);
        } else {
            text.removeSpan(NO_COPY_MARK);
        }
    }

    private void highlightRange(TextView widget, Spannable buffer, int spanStart, int spanEnd) {
        // Created on first use with the pressed-item colour from the first widget's resources,
        // then reused for all later widgets.
        if (highlightSpan == null) {
            synchronized (this) {
                if (highlightSpan == null)
                    highlightSpan = new HighlightSpan(widget.getContext().getResources()
                            .getColor(R.color.bg_item_pressed));
            }
        }
        buffer.setSpan(highlightSpan, spanStart, spanEnd, 0);
    }

    private void clearHighlight(Spannable buffer) {
        // A null span means nothing was ever highlighted, so there is nothing to remove.
        if (highlightSpan != null) {
            buffer.removeSpan(highlightSpan);
        }
    }

    /**
     * 该方法提供了一个全局的ClickableMovementMethod for TextView
     */
    public static MovementMethod getInstance() {
        if (instance == null) {
            instance = new ClickableMovementMethod();
        }

        return instance;
    }

    @Override
    public boolean canSelectArbitrarily() {
        // Reports that the selection may be placed anywhere in the text.
        return true;
    }

    /**
     * NoCopySpan keeps the press highlight out of copies of the text.
     */
    private static final class HighlightSpan extends BackgroundColorSpan implements NoCopySpan {
        public HighlightSpan(int color) {
            super(color);
        }
    }
}
