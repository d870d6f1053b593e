/*
 * Form for publishing a short text item: it sets the title bar with a publish button and caps the
 * content at 50. createPublishBean runs the group, time and content checks in order and returns
 * null at the first one that fails.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.os.Bundle;

import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.bean.FeedBean;

public class PublishScreenTextFragment extends PublishFeedBaseFragment {
    @Override
    public int getLayoutResId() {
        return R.layout.fragment_publish_screen_text;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getTitleBar()
                .setTitle(R.string.publish_screen_select_type_title)
                .setSubtitle(getString(R.string.publish_screen_select_type_text))
                .setSubtitleVisible(true)
                .setRightButton(getString(R.string.publish), this);

        setContentLimit(50);

        fixScrollLayout();
    }

    @Override
    protected FeedBean createPublishBean(boolean showErr) {
        FeedBean bean = new FeedBean();
        // Tags the bean with category "1-2"; the video screen uses "1-4".
        bean.setCategoryId("1-2");

        // Each fill step writes into the bean and returns false on a failed check, showing a
        // message only when showErr is true.
        if (!fillGroups(bean, showErr)) {
            return null;
        }

        if (!fillTimes(bean, showErr)) {
            return null;
        }

        if (!fillContent(bean, showErr)) {
            return null;
        }
        return bean;
    }

    @Override
    protected int getContentRequirement() {
        return 2;
    }
}
