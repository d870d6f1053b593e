package com.lorrevia.cxiao.ui.view;

import android.view.View;

/**
 * Fluent interface of the title bar (TitleBar): every method returns a DialogBuilder so calls can
 * be chained. Title and subtitle take a resource id or text.
 */
public interface DialogBuilder {
    DialogBuilder setBackgroundAlpha(float alpha);

    DialogBuilder setTitle(int titleId);

    DialogBuilder setTitle(CharSequence title);

    DialogBuilder setSubtitle(CharSequence subtitle);

    DialogBuilder setSubtitle(int subtitleId);

    DialogBuilder setRightImageButton(int iconRes, View.OnClickListener onClickListener);

    DialogBuilder setRightButton(CharSequence buttonText, View.OnClickListener onClickListener);

    DialogBuilder setBackVisible(boolean visible);

    DialogBuilder setSubtitleVisible(boolean visible);

    DialogBuilder setBackIcon(int iconRes);

    DialogBuilder setRightButtonVisible(boolean visible);

    DialogBuilder setRightEnabled(boolean enabled);

    DialogBuilder setTranslucent(boolean translucent);

    DialogBuilder setVisible(boolean visible);

}
