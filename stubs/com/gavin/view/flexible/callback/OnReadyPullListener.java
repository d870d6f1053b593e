// Stand-in for FlexibleLayout (com.gavin.view.flexible): asks whether the content is at its top, so a pull may stretch the header.
package com.gavin.view.flexible.callback;

public interface OnReadyPullListener {
    boolean isReady();
}
