/*
 * Publishes a notification feed, adding a required title field to the base publish form. The title
 * also counts as input when the base class decides whether listeners should refresh.
 * createPublishBean fills groups, then the title, then the content, and returns null at the first
 * step that fails.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.os.Bundle;
import android.widget.EditText;

import com.lorrevia.binding.api.Binding;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.bean.FeedBean;

@Binding("pntf")
public class PublishNotificationFragment extends PublishFeedBaseFragment {

    protected EditText titleEdit;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_publish_notification;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getTitleBar()
                .setTitle(R.string.publish_notification_title)
                .setRightButton(getString(R.string.publish), this);

        initFooter();

        fixScrollLayout();

        titleEdit.setHint(R.string.publish_notification_hint_title);
    }

    @Override
    protected boolean notifyRefreshListeners() {
        if (!super.notifyRefreshListeners()) {
            // The base reported no input, so a non-empty title alone still makes the result true.
            if (titleEdit == null || titleEdit.length() <= 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected FeedBean createPublishBean(boolean verify) {
        FeedBean feedBean = new FeedBean();
        if (!fillGroups(feedBean, verify)) {
            return null;
        }

        // The text is trimmed first, so a title of only spaces counts as empty. Without verify, an
        // empty title is stored as-is.
        String input = titleEdit.getText().toString().trim();
        if (verify && input.length() < 1) {
            showShortToast(R.string.publish_notification_hint_title);
            return null;
        }
        feedBean.setTitle(input);

        if (!fillContent(feedBean, verify)) {
            return null;
        }

        return feedBean;
    }
}
