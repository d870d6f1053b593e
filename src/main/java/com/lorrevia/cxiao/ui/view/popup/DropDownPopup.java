/*
 * Wraps a PopupWindow around one view built by a ContentFactory and shows it below an anchor,
 * aligned with the anchor's left or right edge. The view is built and measured in the constructor,
 * so later setters act on that same view and on the alignment used by later showAt calls.
 */
package com.lorrevia.cxiao.ui.view.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class DropDownPopup {

    private View contentView;
    private PopupWindow popupWindow;

    private ContentFactory factory;
    private Context context;
    private boolean alignRight = false;
    private int contentWidth;

    public DropDownPopup(Context context, ContentFactory factory) {
        this.context = context;
        this.factory = factory;
        initView();
    }

    private void initView() {
        contentView = factory.createView(context);
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);

        // Zero measure specs are unspecified, so contentWidth is the content's natural width,
        // taken only once here.
        contentView.measure(0, 0);
        contentWidth = contentView.getMeasuredWidth();
    }

    public DropDownPopup setContentBackground(Drawable background) {
        contentView.setBackground(background);
        return this;
    }

    public DropDownPopup setAlignRight(boolean alignRight) {
        this.alignRight = alignRight;
        return this;
    }

    public void showAt(View anchor, int xoff, int yoff) {
        if (alignRight) {
            final int[] location = new int[2];
            anchor.getLocationInWindow(location);
            // Shifts the popup left so its right edge meets the anchor's right edge, and xoff
            // moves it further left: content 300 and anchor 100 with xoff 10 give an x offset of
            // -210, leaving the popup's right edge 10 short of the anchor's.
            int w = contentWidth - anchor.getMeasuredWidth();
            popupWindow.showAsDropDown(anchor, -(w + xoff), yoff);
        } else {
            popupWindow.showAsDropDown(anchor, xoff, yoff);
        }
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

}
