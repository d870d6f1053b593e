/*
 * An AppCompatImageView subclass that adds only the inflation constructor, with no behavior of its
 * own.
 */
package com.lorrevia.cxiao.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class AvatarImageView extends AppCompatImageView {
    public AvatarImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
