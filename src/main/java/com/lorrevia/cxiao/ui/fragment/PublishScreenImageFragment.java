/*
 * Publishes a screen feed under category "1-1" that must carry at least one image. Groups and
 * times are checked through the base helpers. Content is filled without its own check, and when
 * verifying, the media list must then hold an item of type "image".
 */
package com.lorrevia.cxiao.ui.fragment;

import android.os.Bundle;

import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.bean.FeedBean;
import com.lorrevia.cxiao.bean.base.AMedia;

import java.util.List;

public class PublishScreenImageFragment extends PublishFeedBaseFragment {


    @Override
    public int getLayoutResId() {
        return R.layout.fragment_publish_screen_image;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getTitleBar()
                .setTitle(R.string.publish_screen_select_type_title)
                .setSubtitle(getString(R.string.publish_screen_select_type_image))
                .setSubtitleVisible(true)
                .setRightButton(getString(R.string.publish), this);

        initFooter();
        fixScrollLayout();
    }

    @Override
    protected FeedBean createPublishBean(boolean verify) {
        FeedBean feedBean = new FeedBean();
        feedBean.setCategoryId("1-1");

        if (!fillGroups(feedBean, verify)) {
            return null;
        }

        if (!fillTimes(feedBean, verify)) {
            return null;
        }

        // The result is ignored and verify is false, so text is optional here; the image check
        // below replaces the content check.
        fillContent(feedBean, false);
        if (verify) {
            boolean ok = false;
            // Example: a list holding only one "video" item leaves ok false, so the toast shows
            // and null is returned. A null or empty list fails the same way.
            List<AMedia> list = feedBean.getMediaList();
            if (list != null && !list.isEmpty()) {
                for (AMedia m : list) {
                    String t = m.getType();
                    if ("image".equals(t)) {
                        ok = true;
                        break;
                    }
                }
            }
            if (!ok) {
                showLongToast(R.string.publish_screen_image_err_empty_images);
                return null;
            }
        }

        return feedBean;
    }
}
