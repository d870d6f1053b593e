package com.lorrevia.cxiao.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.util.ViewUtil;

/**
 * The app's loading dialog: a spinner with a message under it.
 */
public class CxProgressDialog extends Dialog implements ProgressDialogView {
    private final TextView messageView;

    public CxProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.cx_progress_dialog);
        messageView = findViewById(R.id.progress_message);
    }

    @Override
    public void setMessage2(int messageId) {
        setMessage(getContext().getText(messageId));
    }

    @Override
    public void setMessage(CharSequence message) {
        messageView.setText(message);
        messageView.setVisibility(message == null || message.length() == 0 ? View.GONE : View.VISIBLE);
    }

    /** Like WaitDialog: from here on back and outside touches no longer close it. */
    @Override
    public void dismissProgress() {
        ViewUtil.setNonCancelable(this);
    }
}
