/*
 * Inflates the title_bar_merge layout into itself, keeps its five parts and exposes chainable
 * setters, each returning this, through the DialogBuilder interface. Each setter touches one part
 * only, so where a part has both text and visibility they are set separately. The back button
 * needs no setup: it finds the activity behind the view's context and calls its onBackPressed.
 */
package com.lorrevia.cxiao.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.util.ViewUtil;

/**
 * The title bar of the fragment screens (id title_bar): back button, title, subtitle and a right
 * text or image button. The back button goes back in the hosting activity.
 */
public class TitleBar extends FrameLayout implements DialogBuilder {
    private final ImageView backView;
    private final TextView titleView;
    private final TextView subtitleView;
    private final TextView rightButton;
    private final ImageView rightImageButton;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after super has applied the XML attributes, so a background given in the layout is
        // kept and only a missing one becomes bg_title_bar.
        if (getBackground() == null) {
            setBackgroundColor(getResources().getColor(R.color.bg_title_bar));
        }
        LayoutInflater.from(context).inflate(R.layout.title_bar_merge, this, true);
        backView = findViewById(R.id.title_bar_back);
        titleView = findViewById(R.id.title_bar_title);
        subtitleView = findViewById(R.id.title_bar_subtitle);
        rightButton = findViewById(R.id.title_bar_right_btn);
        rightImageButton = findViewById(R.id.title_bar_right_img_btn);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = findActivity(getContext());
                if (activity != null) {
                    activity.onBackPressed();
                }
            }
        });
    }

    private static Activity findActivity(Context context) {
        // A view's context may wrap the activity, for example a themed context, so the chain of
        // base contexts is walked until an Activity appears; if none is found null is returned and
        // the back click does nothing.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    public DialogBuilder setBackgroundAlpha(float alpha) {
        Drawable background = getBackground();
        if (background != null) {
            // mutate keeps the alpha change on this bar's drawable instead of other views sharing
            // the same drawable state. alpha runs from 0 to 1; 0.5 gives (int) 127.5 = 127.
            background.mutate().setAlpha((int) (alpha * 255));
        }
        return this;
    }

    @Override
    public DialogBuilder setTitle(int titleId) {
        titleView.setText(titleId);
        return this;
    }

    @Override
    public DialogBuilder setTitle(CharSequence title) {
        titleView.setText(title);
        return this;
    }

    @Override
    public DialogBuilder setSubtitle(CharSequence subtitle) {
        // Only the text changes; whether the subtitle shows is left to setSubtitleVisible.
        subtitleView.setText(subtitle);
        return this;
    }

    @Override
    public DialogBuilder setSubtitle(int subtitleId) {
        subtitleView.setText(subtitleId);
        return this;
    }

    @Override
    public DialogBuilder setSubtitleVisible(boolean visible) {
        subtitleView.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    @Override
    public DialogBuilder setRightImageButton(int iconRes, OnClickListener onClickListener) {
        rightImageButton.setImageResource(iconRes);
        rightImageButton.setOnClickListener(onClickListener);
        // Setting an icon here, or a text in setRightButton, also makes that right button visible.
        rightImageButton.setVisibility(VISIBLE);
        return this;
    }

    @Override
    public DialogBuilder setRightButton(CharSequence buttonText, OnClickListener onClickListener) {
        rightButton.setText(buttonText);
        rightButton.setOnClickListener(onClickListener);
        rightButton.setVisibility(VISIBLE);
        return this;
    }

    @Override
    public DialogBuilder setRightButtonVisible(boolean visible) {
        // Affects the text button only, not rightImageButton.
        rightButton.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    @Override
    public DialogBuilder setRightEnabled(boolean enabled) {
        // Likewise only the text button; the image button keeps its enabled state.
        rightButton.setEnabled(enabled);
        return this;
    }

    @Override
    public DialogBuilder setBackVisible(boolean visible) {
        backView.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    @Override
    public DialogBuilder setBackIcon(int iconRes) {
        backView.setImageResource(iconRes);
        return this;
    }

    /** Translucent: the bar reaches under the status bar, so its content moves down by its height. */
    @Override
    public DialogBuilder setTranslucent(boolean translucent) {
        // The top padding becomes the status bar height or 0, so turning it off sets 0 even if the
        // layout gave a top padding; the other three sides stay.
        setPadding(getPaddingLeft(), translucent ? ViewUtil.getStatusBarHeight() : 0,
                getPaddingRight(), getPaddingBottom());
        return this;
    }

    @Override
    public DialogBuilder setVisible(boolean visible) {
        // Hides the whole bar; GONE also frees its space in the parent.
        setVisibility(visible ? VISIBLE : GONE);
        return this;
    }
}
