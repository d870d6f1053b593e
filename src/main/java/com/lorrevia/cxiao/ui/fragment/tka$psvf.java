/*
 * Takes PublishScreenVideoFragment's video list from the extra_publish_list argument and binds the
 * frame that shows the video.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.lorrevia.base.inject.AutoHelper;
import com.lorrevia.binding.core.Binder;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.ui.view.VideoParentSizeFrameLayout;

import java.util.List;

public final class tka$psvf implements Binder {
    @Override
    public void bindParams(Object target) {
        PublishScreenVideoFragment t = (PublishScreenVideoFragment) target;
        Bundle bundle = t.getArguments();
        // Unchecked List cast; a non-List value under extra_publish_list throws
        // ClassCastException.
        t.videos = (List) AutoHelper.getObjectFromBundle(bundle, "extra_publish_list");
    }

    @Override
    public void bindViews(Object t, Object root) {
        View rootView = (View)root;
        PublishScreenVideoFragment target = (PublishScreenVideoFragment)t;
        // Found by show_video_layout; null if that id is not in the tree.
        target.videoLayout = (VideoParentSizeFrameLayout)rootView.findViewById(R.id.show_video_layout);
    }
}
