package com.lorrevia.cxiao.ui.view;

import android.view.View;

/**
 * Fluent builder: every method returns a DialogBuilder so calls can be chained. Title and message
 * take a resource id or text.
 */
public interface DialogBuilder {
    DialogBuilder setDimAmount(float dimAmount);

    DialogBuilder setTitle(int titleId);

    DialogBuilder setTitle(CharSequence title);

    DialogBuilder setMessage(CharSequence message);

    DialogBuilder setMessage(int messageId);

    DialogBuilder addButton(int buttonTextRes, View.OnClickListener onClickListener);

    DialogBuilder addButton(CharSequence buttonText, View.OnClickListener onClickListener);

    DialogBuilder setCancelable(boolean cancelable);

    DialogBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside);

}
