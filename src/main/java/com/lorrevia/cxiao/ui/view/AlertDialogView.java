/*
 * Declares an alert dialog on top of DialogInterface: title and message from a resource id or
 * text, message text size and gravity, an icon, buttons with click listeners, a default button,
 * cancel behaviour, showing, a showing check and clearing of content.
 */
package com.lorrevia.cxiao.ui.view;

import android.content.DialogInterface;

public interface AlertDialogView extends DialogInterface {
    void setTitle2(int titleId);

    void setTitle3(CharSequence title);

    void setMessage(int messageId);

    void setMessage(CharSequence message);

    void setMessageTextSize(int sp);

    void setMessageGravity(int gravity);

    void applyDefaultStyle();

    void setDefaultButton(int which);

    void setIcon(int iconId);

    void setCancelable(boolean cancel);

    void setCanceledOnTouchOutside(boolean cancel);

    void setOnCancelListener(OnCancelListener onCancelListener);

    void setButton(int versionCode, CharSequence text, OnClickListener listener);

    void show();

    boolean isShowing();

    void clearContent();
}
