/*
 * Binder that assigns the widget fields of a PublishFeedFooterLayout by looking up their ids under
 * root. The target must be a PublishFeedFooterLayout and root a View, otherwise the casts throw
 * ClassCastException.
 */
package com.lorrevia.cxiao.ui.view.feed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorrevia.cxiao.R;
import com.lorrevia.binding.view.Binder;

public final class tka$pffl implements Binder {

    @Override
    public void bind(Object target, Object root) {
        PublishFeedFooterLayout layout = (PublishFeedFooterLayout)target;
        View view = (View)root;

        layout.addImageButton = (ImageView)view.findViewById(R.id.add_image);

        layout.addEmotionButton = (ImageView)view.findViewById(R.id.add_emotion);

        layout.addAtButton = (ImageView)view.findViewById(R.id.add_at);

        layout.addFileButton = (ImageView)view.findViewById(R.id.add_file);

        layout.imageRecycler = (RecyclerView)view.findViewById(R.id.image_recycler_view);

        layout.fileRecycler = (RecyclerView)view.findViewById(R.id.file_recycler_view);

        layout.mediaContainer = (LinearLayout)view.findViewById(R.id.medias_linear_layout);

        layout.divider = (ImageView)view.findViewById(R.id.divider);

    }

    /**
     * Does nothing, so the fields keep their references after unbinding.
     */
    @Override
    public void unbind(Object target) {
    }
}
