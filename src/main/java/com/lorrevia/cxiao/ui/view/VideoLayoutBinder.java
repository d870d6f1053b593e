/*
 * Fills the video layout's thumbnail, media frame and minute text fields by looking up each
 * resource id in a root view; unbind does nothing.
 */
package com.lorrevia.cxiao.ui.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrevia.binding.view.Binder;
import com.lorrevia.cxiao.R;

public final class VideoLayoutBinder implements Binder {

    @Override
    public void bind(Object proxy, Object root) {
        // Throws ClassCastException on mismatched argument types; an id missing from root leaves
        // its field null.
        VideoParentSizeFrameLayout host = (VideoParentSizeFrameLayout)proxy;
        final View view = (View)root;
        host.thumbnail = (ImageView) view.findViewById(R.id.img_video_frame);
        host.mediaFrame = (FrameLayout) view.findViewById(R.id.show_radio_play_icon);
        host.minuteText = (TextView) view.findViewById(R.id.txt_mimute);

    }

    @Override
    public void unbind(Object proxy) {

    }
}
