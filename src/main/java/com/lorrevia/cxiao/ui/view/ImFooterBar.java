/*
 * Footer input bar whose child views are found by ID once inflation finishes and exposed through
 * getters for callers to wire up; the bar registers itself as click listener only on the emotions
 * view.
 */
package com.lorrevia.cxiao.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorrevia.cxiao.R;

public class ImFooterBar extends LinearLayout implements View.OnClickListener {
    private ImageView avatarView;
    private EditText editText;
    private Button sendButton;
    private ImageView emotionsView;

    public ImFooterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout must contain these IDs with matching view types, and the emotions view must
        // exist because a listener is set on it right away.
        avatarView = (ImageView) findViewById(R.id.avatar);
        editText = (EditText) findViewById(R.id.edittext);
        emotionsView = (ImageView) findViewById(R.id.emotions);
        emotionsView.setOnClickListener(this);
        sendButton = (Button) findViewById(R.id.send);
    }

    public ImageView getAvatarView() {
        return avatarView;
    }

    public EditText getEditText() {
        return editText;
    }

    public Button getSendButton() {
        return sendButton;
    }

    @Override
    public void onClick(View v) {
        // Clicks on the emotions and send buttons are not handled here.
        int clickId = v.getId();
        if (clickId == R.id.emotions ) {
        } else if (clickId == R.id.send) {
        }
    }
}
