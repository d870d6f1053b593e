/*
 * A preference row built from optional child views found by id after inflation: key and value
 * text, an avatar, an arrow and a toggle checkbox. Each setter that returns this can be chained,
 * and it does nothing when the matching child is absent from the layout. Toggle changes are
 * forwarded to an OnCheckStateListener. Visibility changes are reported to a PrefItemLayout parent
 * so that it can update its dividers.
 */
package com.lorrevia.cxiao.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.util.ViewUtil;

import lib.toggle.widget.ToggleView;

public class PrefItemView extends LinearLayout {

    public interface OnCheckStateListener {
        void onCheckStateChanged(PrefItemView itemView, View v, boolean state);
    }

    /**
     * These fields stay null until onFinishInflate, and stay null afterwards if the layout has no
     * view with the matching id.
     */
    private TextView keyView;
    private TextView valueView;
    private ImageView arrowView;
    private AvatarImageView avatarView;

    private CXCheckBox checkBox;
    private OnCheckStateListener checkStateListener;

    public PrefItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Horizontal orientation is forced here, whatever the XML declares.
        setOrientation(LinearLayout.HORIZONTAL);

        keyView = (TextView) findViewById(R.id.key);
        valueView = (TextView) findViewById(R.id.value);
        avatarView = (AvatarImageView) findViewById(R.id.avatar);

        checkBox = (CXCheckBox) findViewById(R.id.checkbox);
        arrowView = (ImageView) findViewById(R.id.arrow);

        if (checkBox != null) {
            // The forwarder reads checkStateListener when each event happens, so the listener can
            // be set or replaced after inflation.
            checkBox.setOnStateChangedListener(new CheckStateForwarder());
        }
    }

    public PrefItemView setKeyRes(int resId) {
        if (keyView != null) {
            keyView.setText(resId);
        }
        return this;
    }

    public PrefItemView setAvatarClickListener(OnClickListener listener) {
        ViewUtil.setThrottledClickListener(avatarView, listener);
        return this;
    }

    public PrefItemView setKeyText(CharSequence text) {
        if (keyView != null) {
            // A null text is shown as an empty string.
            keyView.setText(text != null ? text : "");
        }
        return this;
    }

    public PrefItemView setValueText(CharSequence text) {
        if (valueView != null) {
            valueView.setText(text != null ? text : "");
        }
        return this;
    }

    /**
     * Returns the shown text, or an empty string when the layout has no value view.
     */
    public String getValue() {
        if (valueView != null) {
            return valueView.getText().toString();
        }
        return "";
    }

    public PrefItemView setValueHint(CharSequence text) {
        if (valueView != null) {
            valueView.setHint(text != null ? text : "");
        }
        return this;
    }

    public PrefItemView setArrowVisible(boolean visible) {
        if (arrowView != null) {
            arrowView.setVisibility(visible ? VISIBLE : GONE);
        }
        return this;
    }

    public ImageView getAvatarView() {
        return avatarView;
    }

    public PrefItemView setItemClickListener(OnClickListener listener) {
        ViewUtil.setThrottledClickListener(this, listener);
        return this;
    }

    public PrefItemView setCheckStateListener(OnCheckStateListener listener) {
        checkStateListener = listener;
        return this;
    }

    /**
     * When animate is true the toggle animates to the new state; when false it is set directly.
     */
    public PrefItemView setChecked(boolean opened, boolean animate) {
        if (checkBox != null) {
            if (animate) {
                checkBox.setOpenedAnimated(opened);
            } else {
                checkBox.setOpened(opened);
            }
        }
        return this;
    }

    @Override
    public void setVisibility(int visibility) {
        // The parent is told only after super has run, so updateDividers reads the new visibility.
        // The instanceof check skips the call when there is no parent yet or the parent is another
        // kind of view.
        super.setVisibility(visibility);

        ViewParent parent = getParent();
        if (parent instanceof PrefItemLayout) {
            PrefItemLayout p = (PrefItemLayout) parent;
            p.onItemVisibilityChanged(this, visibility);
        }
    }

    /**
     * Maps the toggle opening to true and closing to false, and passes the toggle itself as the
     * view argument.
     */
    private class CheckStateForwarder implements ToggleView.OnStateChangedListener {
        @Override
        public void onOpened(ToggleView checkBox) {
            if (checkStateListener != null) {
                checkStateListener.onCheckStateChanged(PrefItemView.this, checkBox, true);
            }
        }

        @Override
        public void onClosed(ToggleView checkBox) {
            if (checkStateListener != null) {
                checkStateListener.onCheckStateChanged(PrefItemView.this, checkBox, false);
            }
        }
    }
}
