/*
 * Publishes a screen marquee feed under category "1-3". It adds a signature field, caps content at
 * 50, and returns a content requirement of 2 to the base class. createPublishBean fills groups,
 * times, signature and content in that order, returning null at the first failure; only a
 * non-empty signature is stored in the feed's JSON object.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.os.Bundle;

import com.lorrevia.binding.api.Binding;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.bean.FeedBean;
import com.lorrevia.cxiao.ui.view.PrefItemView;

@Binding("psmf")
public class PublishScreenMarqueeFragment extends PublishFeedBaseFragment {

    protected PrefItemView signatureItem;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_publish_screen_marquee;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getTitleBar()
                .setTitle(R.string.publish_screen_select_type_title)
                .setSubtitle(getString(R.string.publish_screen_select_type_marquee))
                .setSubtitleVisible(true)
                .setRightButton(getString(R.string.publish), this);

        setContentLimit(50);
        fixScrollLayout();

        signatureItem.setKeyRes(R.string.publish_screen_marquee_signature)
                .setValueHint(getString(R.string.hint_should));
    }

    @Override
    protected boolean notifyRefreshListeners() {
        if (!super.notifyRefreshListeners()) {
            // The base reported no input, so a non-empty signature alone still makes the result
            // true.
            if (signatureItem == null || signatureItem.getValue().length() <= 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected FeedBean createPublishBean(boolean verify) {
        FeedBean feedBean = new FeedBean();
        feedBean.setCategoryId("1-3");

        if (!fillGroups(feedBean, verify)) {
            return null;
        }

        if (!fillTimes(feedBean, verify)) {
            return null;
        }

        // The value is trimmed, so whitespace alone fails verification, and the toast names the
        // signature field.
        String input = signatureItem.getValue().trim();
        if (verify && input.length() < 1) {
            showShortToast(getFormattedString(R.string.input_what_fmt,
                    R.string.publish_screen_marquee_signature));
            return null;
        }
        // An empty signature, which can only get this far without verify, is left out instead of
        // being stored as an empty string.
        if (input.length() > 0) {
            feedBean.ensureJsonObject().setSignature(input);
        }

        if (!fillContent(feedBean, verify)) {
            return null;
        }

        return feedBean;
    }

    /**
     * The value 2 is passed to the base class, which decides what the requirement means.
     */
    @Override
    protected int getContentRequirement() {
        return 2;
    }
}
