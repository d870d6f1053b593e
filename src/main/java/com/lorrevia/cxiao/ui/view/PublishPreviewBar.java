/*
 * Shows round thumbnails for at most four media items. It reuses the existing children, inflates
 * new ones when more are needed, and hides the children left over.
 */
package com.lorrevia.cxiao.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.bean.base.AMedia;
import com.lorrevia.cxiao.model.entity.MediaRemark;
import com.lorrevia.cxiao.util.ImageLoader;

import java.util.List;

public class PublishPreviewBar extends LinearLayout {

    public PublishPreviewBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaList(List<AMedia> medias) {
        // The child count is taken before any view is added, so the final loop hides only children
        // that already existed.
        final int size = getChildCount();
        int i = 0;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        if (medias != null && !medias.isEmpty()) {
            for (AMedia m : medias) {
                View view = null;
                if (i < size) {
                    view = getChildAt(i);
                    view.setVisibility(VISIBLE);
                } else {
                    view = inflater.inflate(R.layout.publish_preview_bar_item, this, false);
                    addView(view);
                }

                // Images load from their URL or file id. Videos load the image file id from their
                // remark, or an empty string when there is no remark. For any other type a reused
                // view keeps its earlier thumbnail.
                if ("image".equals(m.getType())) {
                    ImageView icon = (ImageView) view.findViewById(R.id.icon);
                    ImageLoader.loadRoundImage(icon, m.getUrlOrFileId());
                } else if ("video".equals(m.getType())) {
                    MediaRemark mediaRemark = m.getRemark();
                    ImageView icon = (ImageView) view.findViewById(R.id.icon);
                    String imgUrl = mediaRemark != null ? mediaRemark.getImgFileId() : "";
                    ImageLoader.loadRoundImage(icon, imgUrl);
                }

                i++;
                // Stops after the fourth item, whatever the list length.
                if (i >= 4) {
                    break;
                }
            }
        }

        // Example: 6 existing children and 2 media items set children 2 to 5 to GONE. A null or
        // empty list hides every child.
        if (size > i) {
            for (; i < size; ++i) {
                getChildAt(i).setVisibility(GONE);
            }
        }
    }
}
