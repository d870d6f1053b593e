/*
 * Holds one popup row's text and icon resource; the no-argument constructor leaves the text null
 * and the resource 0, and toString prints both fields.
 */
package com.lorrevia.cxiao.ui.view.popup;

public class MorePopupItem {
    private String content;
    private int drawableRes;

    public String getContent() {
        return content;
    }

    public int getDrawableRes() {
        return drawableRes;
    }

    @Override
    public String toString() {
        return "MorePopupBean{" +
                "content='" + content + '\'' +
                ", drawableRes=" + drawableRes +
                '}';
    }

    public MorePopupItem(String content, int drawableRes) {
        this.content = content;
        this.drawableRes = drawableRes;
    }

    public MorePopupItem() {
    }
}
