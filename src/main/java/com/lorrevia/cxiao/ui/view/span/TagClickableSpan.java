/*
 * Clickable span carrying a data object; it forwards clicks to the listener stored on the clicked
 * view's tag and draws in its own color or the paint's link color.
 */
package com.lorrevia.cxiao.ui.view.span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.lorrevia.cxiao.R;

public class TagClickableSpan extends ClickableSpan {

    public interface OnSpanClickListener {
        void onSpanClick(Object data, View widget, TagClickableSpan span);
    }

    private Object data;
    private int      color;
    private boolean  colorSet;
    private String   text;

    public TagClickableSpan() {
    }

    public TagClickableSpan(Object data) {
        this.data = data;
    }

    public void setColor(int color) {
        this.color = color;
        colorSet = true;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public void onClick(View widget) {
        OnSpanClickListener listener = (OnSpanClickListener) widget
            .getTag(R.id.tag_on_span_click_listener);
        // With no listener on the tag, the click is ignored.
        if (listener != null) {
            listener.onSpanClick(data, widget, this);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The superclass is not called, so this span draws no underline.
        if (colorSet) {
            ds.setColor(color);
        } else {
            ds.setColor(ds.linkColor);
        }
    }
}
