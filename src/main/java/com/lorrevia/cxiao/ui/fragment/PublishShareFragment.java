/*
 * Form for publishing a share: it sets a title with a publish button, then adds the footer and
 * scroll fix. createPublishBean checks groups and then content, and returns null at the first
 * failure.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.os.Bundle;

import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.bean.FeedBean;

public class PublishShareFragment extends PublishFeedBaseFragment {
    @Override
    public int getLayoutResId() {
        return R.layout.fragment_publish_share;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getTitleBar()
                .setTitle(R.string.publish_share_title)
                .setRightButton(getString(R.string.publish), this);

        initFooter();

        fixScrollLayout();
    }

    @Override
    protected FeedBean createPublishBean(boolean showErr) {
        // Unlike the screen forms, no category or times are set on this bean.
        FeedBean bean = new FeedBean();

        if (!fillGroups(bean, showErr)) {
            return null;
        }

        if (!fillContent(bean, showErr)) {
            return null;
        }

        return bean;
    }

}
