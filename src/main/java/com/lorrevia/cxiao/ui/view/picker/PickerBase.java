/*
 * Abstract picker panel that inflates a shared header with cancel, OK and title views and appends
 * the content view each subclass builds. The constructor lays everything out hidden. On its first
 * call show runs initialize, then on every call it runs refreshContent, and only after that does
 * it make the view visible, closing the soft keyboard first if one is open. Button clicks run the
 * subclass hook and then the PickerCallback, while hiding is left to hide or dismiss.
 */
package com.lorrevia.cxiao.ui.view.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrevia.cxiao.R;

public abstract class PickerBase extends LinearLayout implements View.OnClickListener {
    protected Context context;
    private PickerCallback callback;
    private View bindView;
    protected FrameLayout headerLayout;
    protected TextView cancelButton;
    protected TextView okButton;
    protected TextView titleView;
    /**
     * Set to false by the first show, so initialize runs only once.
     */
    protected boolean firstShow = true;

    protected abstract View createContentView(ViewGroup paramViewGroup);

    protected abstract void refreshContent();

    protected abstract void initialize();

    public PickerBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    /**
     * Called from the constructor, so createContentView runs before subclass field initializers; a
     * subclass field it assigns must have no initializer, or the assignment is overwritten
     * afterwards.
     */
    protected void setup(Context context) {
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        inflate(context, R.layout.picker_base_layout, this);

        this.headerLayout = findViewById(R.id.picker_header);
        this.cancelButton = findViewById(R.id.cancel);
        this.okButton = findViewById(R.id.ok);
        this.titleView = findViewById(R.id.title);

        View content = createContentView(this);
        addView(content);

        this.cancelButton.setOnClickListener(this);
        this.okButton.setOnClickListener(this);

        // A clickable root consumes touches, so taps on the panel do not reach views underneath.
        setClickable(true);

        // Starts hidden; nothing appears until show is called.
        setVisibility(View.GONE);
    }

    public void show() {
        if (this.firstShow) {
            this.firstShow = false;
            initialize();
        }
        // Content is refreshed even when the picker is already visible, so calling show again
        // re-applies the subclass's data and selection.
        refreshContent();
        if (isShowing()) {
            return;
        }
        View rootView = getRootView();
        if (rootView != null) {
            View focus = rootView.findFocus();
            if (focus != null) {
                InputMethodManager inputManager = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                boolean isClose = inputManager.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // Only a true result from hideSoftInputFromWindow delays showing; if no keyboard
                // was hidden, the view becomes visible immediately below.
                if (isClose) {
                    // Wait for the soft keyboard to close before showing the picker
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PickerBase.this.setVisibility(View.VISIBLE);
                        }
                    }, 100);
                    return;
                }
            }
        }
        setVisibility(View.VISIBLE);
    }

    protected void onCancelClicked() {
    }

    protected void onConfirmClicked() {
    }

    public void setCallback(PickerCallback callback) {
        this.callback = callback;
    }

    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id, running the overridable hook before the callback; neither branch
        // hides the picker.
        int id = v.getId();
        if (R.id.cancel == id) {
            onCancelClicked();
            if (this.callback != null) {
                this.callback.onCancel2(this);
            }
        } else if (R.id.ok == id) {
            onConfirmClicked();
            if (this.callback != null) {
                this.callback.onConfirm(this);
            }
        }
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    /**
     * The base class only stores this view and returns it from getBindView.
     */
    public void setBindView(View view) {
        this.bindView = view;
    }

    public View getBindView() {
        return this.bindView;
    }

    public void setHeaderBackgroundColor(int color) {
        this.headerLayout.setBackgroundColor(color);
    }

    public void setHeaderHeight(int height) {
        // Updates the existing layout params in place and reapplies them so the header is laid out
        // again with the new height.
        ViewGroup.LayoutParams params = this.headerLayout.getLayoutParams();
        params.height = height;
        this.headerLayout.setLayoutParams(params);
    }

    public void setHeaderButtonTextColor(int color) {
        this.cancelButton.setTextColor(color);
        this.okButton.setTextColor(color);
    }

    public void setHeaderButtonTextSize(float textSize) {
        this.cancelButton.setTextSize(textSize);
        this.okButton.setTextSize(textSize);
    }

    public void setTitle(String title) {
        // A null title shows as empty text.
        if (title == null) {
            title = "";
        }
        this.titleView.setText(title);
    }

    public void dismiss() {
        if (isShowing()) {
            hide();
        }
    }
}
