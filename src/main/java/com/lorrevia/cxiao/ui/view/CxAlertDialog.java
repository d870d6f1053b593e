/*
 * Builds a titleless dialog from the cx_alert_dialog layout, looks up each part once in the
 * constructor and afterwards only changes their text and visibility. Parts without content are
 * hidden: a null or empty title or message, or a null custom view. The progress panel and the
 * error line take turns, since showProgress hides the error and showErrorText hides the panel.
 * Buttons are addressed by the DialogInterface constants, and each setButton call replaces that
 * button's click handler.
 */
package com.lorrevia.cxiao.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorrevia.cxiao.R;

/**
 * The app's alert dialog: icon and title, a message or a custom view, an optional progress bar
 * with its text, an error line and up to three buttons. A button click dismisses the dialog
 * unless setDismissOnClick(false) was called.
 */
public class CxAlertDialog extends Dialog implements AlertDialogView {
    private final ImageView iconView;
    private final TextView titleView;
    private final TextView messageView;
    private final FrameLayout customPanel;
    private final View progressPanel;
    private final ProgressBar progressBar;
    private final TextView progressText;
    private final TextView errorText;
    private final Button positiveButton;
    private final Button negativeButton;
    private final Button neutralButton;
    /**
     * Read when a button is clicked, not when it is set up, so setDismissOnClick also affects
     * buttons configured earlier.
     */
    private boolean dismissOnClick = true;

    public CxAlertDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.cx_alert_dialog);
        iconView = findViewById(R.id.alert_icon);
        titleView = findViewById(R.id.alert_title);
        messageView = findViewById(R.id.alert_message);
        customPanel = findViewById(R.id.alert_custom_panel);
        progressPanel = findViewById(R.id.alert_progress_panel);
        progressBar = findViewById(R.id.alert_progress_bar);
        progressText = findViewById(R.id.alert_progress_text);
        errorText = findViewById(R.id.alert_error_text);
        positiveButton = findViewById(R.id.alert_button_positive);
        negativeButton = findViewById(R.id.alert_button_negative);
        neutralButton = findViewById(R.id.alert_button_neutral);
        // Applied after setContentView: the dialog spans the screen width while its height follows
        // the content.
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        // A null or empty title hides the title view, so a dialog without a title shows no empty
        // row.
        titleView.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setTitle2(int titleId) {
        setTitle(getContext().getText(titleId));
    }

    @Override
    public void setTitle3(CharSequence title) {
        setTitle(title);
    }

    @Override
    public void setMessage(int messageId) {
        setMessage(getContext().getText(messageId));
    }

    @Override
    public void setMessage(CharSequence message) {
        messageView.setText(message);
        // As with the title, no text means no message row; clearContent relies on this to hide it.
        messageView.setVisibility(message == null || message.length() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setMessageGravity(int gravity) {
        messageView.setGravity(gravity);
    }

    @Override
    public void setMessageTextSize(int sp) {
        // The size is taken in sp, so it follows the user's font scale setting.
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    /** A negative id hides the icon. */
    @Override
    public void setIcon(int iconId) {
        if (iconId < 0) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setImageResource(iconId);
            iconView.setVisibility(View.VISIBLE);
        }
    }

    /** The plain style: no icon and no title, only the message and the buttons. */
    @Override
    public void applyDefaultStyle() {
        iconView.setVisibility(View.GONE);
        // setTitle(null) hides the title view as well as clearing its text.
        setTitle(null);
    }

    public void setView(View view) {
        // Clearing first keeps at most one custom view in the panel; passing null removes the old
        // one and hides the panel.
        customPanel.removeAllViews();
        if (view != null) {
            customPanel.addView(view);
        }
        customPanel.setVisibility(view != null ? View.VISIBLE : View.GONE);
    }

    /** Leaves only the title and the buttons. */
    @Override
    public void clearContent() {
        setMessage(null);
        setView(null);
        progressPanel.setVisibility(View.GONE);
        errorText.setVisibility(View.GONE);
    }

    @Override
    public void setButton(int which, CharSequence text, final OnClickListener listener) {
        // Any which other than positive or negative lands on the neutral button, see getButton.
        final Button button = getButton(which);
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The listener runs before any dismissal, so the dialog is still showing, and
                    // it receives this dialog and the button constant it was registered for.
                    listener.onClick(CxAlertDialog.this, which);
                }
                // With false the dialog stays open after the listener has run.
                if (dismissOnClick) {
                    dismiss();
                }
            }
        });
    }

    /** The default button is shown in bold. */
    @Override
    public void setDefaultButton(int which) {
        // When which is one of the three constants, exactly that button is bold; any other value
        // leaves all three normal.
        for (int w : new int[]{BUTTON_POSITIVE, BUTTON_NEGATIVE, BUTTON_NEUTRAL}) {
            getButton(w).setTypeface(null, w == which ? Typeface.BOLD : Typeface.NORMAL);
        }
    }

    public void setDismissOnClick(boolean dismissOnClick) {
        this.dismissOnClick = dismissOnClick;
    }

    public void clickButton(int which) {
        // Goes through the same handler as a tap, listener and dismissal included; a button never
        // set up by setButton has no handler, so nothing happens.
        getButton(which).performClick();
    }

    public void showProgress() {
        // Starting progress hides the error line, so the two are not shown together.
        errorText.setVisibility(View.GONE);
        progressPanel.setVisibility(View.VISIBLE);
    }

    /** Percent, 0 to 100. */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public void showProgressText(CharSequence text) {
        // Unlike showProgress, this leaves the error line's visibility as it is.
        progressPanel.setVisibility(View.VISIBLE);
        progressText.setText(text);
    }

    public void showErrorText(CharSequence text) {
        // Hides the progress panel so the error takes its place.
        progressPanel.setVisibility(View.GONE);
        errorText.setText(text);
        errorText.setVisibility(View.VISIBLE);
    }

    private Button getButton(int which) {
        switch (which) {
            case BUTTON_POSITIVE:
                return positiveButton;
            case BUTTON_NEGATIVE:
                return negativeButton;
            // BUTTON_NEUTRAL and every unknown value map here.
            default:
                return neutralButton;
        }
    }
}
