/*
 * Edit text that requests a new layout 100 ms after the last text change. Each change cancels the
 * pending request and reposts it, so a burst of typing yields a single request. A measure pass
 * that happens first also cancels it, since the view has then just been measured.
 */
package com.lorrevia.cxiao.ui.view.feed;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

public class ContentEditText extends AppCompatEditText implements TextWatcher {

    private Runnable relayoutTask = new Runnable() {
        @Override
        public void run() {
            requestLayout();
        }
    };

    public ContentEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        addTextChangedListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        removeCallbacks(relayoutTask);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        removeCallbacks(relayoutTask);
        // Example: changes at 0, 50 and 120 ms produce one requestLayout at about 220 ms, unless a
        // measure pass runs earlier.
        postDelayed(relayoutTask, 100);
    }
}
