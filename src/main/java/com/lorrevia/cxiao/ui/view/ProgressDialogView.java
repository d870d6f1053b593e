/*
 * Declares a progress dialog on top of DialogInterface: message from a resource id or text, cancel
 * and dismiss settings with listeners, showing, a showing check and dismissProgress.
 */
package com.lorrevia.cxiao.ui.view;

import android.content.DialogInterface;

public interface ProgressDialogView extends DialogInterface {
    void setMessage2(int messageId);

    void setMessage(CharSequence message);

    void setCancelable(boolean cancelable);

    void setCanceledOnTouchOutside(boolean b);

    void setOnDismissListener(OnDismissListener onDismissListener);

    void setOnCancelListener(OnCancelListener onCancelListener);

    void show();

    boolean isShowing();

    void dismissProgress();
}
