/*
 * Collects a remark for a group, tied to one evaluation item, and publishes it. The title's right
 * button publishes, the "look over" row opens the group's remark list, and the item row launches
 * ClassEvaluationItemPickFragment under request code 1001. The pick result sets selectedEvaluation
 * and the row's value text. publish builds a FeedBean through createPublishBean, which refuses
 * when no item is chosen or the content check fails. It then sends the bean through publishRemark,
 * opens the remark list on success and finishes the publish flow.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorrevia.base.inject.AutoHelper;
import com.lorrevia.binding.api.Binding;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.arch.CXResponseObserver;
import com.lorrevia.cxiao.arch.Resource;
import com.lorrevia.cxiao.bean.FeedBean;
import com.lorrevia.cxiao.bean.base.AEvaluation;
import com.lorrevia.cxiao.model.FeedRepository;
import com.lorrevia.cxiao.model.entity.BaseResponse;
import com.lorrevia.cxiao.model.entity.RemarkList;
import com.lorrevia.cxiao.ui.RouteActivity;
import com.lorrevia.cxiao.ui.view.PrefItemView;
import com.lorrevia.cxiao.ui.viewmodel.ClassEvaluationRemarkListViewModel;
import com.lorrevia.cxiao.util.ViewUtil;

@Binding("cerf")
public class ClassEvaluationRemarksFragment extends PublishFeedBaseFragment {
    /**
     * Used as the group for both the remark list and the published bean.
     */
    String groupNo;
    /**
     * Forwarded as "school_id" to the item picker.
     */
    String schoolId;

    /**
     * Both rows are used directly in onActivityCreated, so they must be assigned before it runs.
     */
    PrefItemView lookOverRemarksItem;
    PrefItemView remarksItem;

    /**
     * Stays null until a pick returns, and publishing is blocked while it is null.
     */
    private AEvaluation selectedEvaluation;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_class_evaluation_remarks_layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getTitleBar().setBackVisible(true).setTitle(getString(R.string.class_evaluation_remarks))
                .setRightButton(getString(R.string.ok), this);
        lookOverRemarksItem.setKeyRes(R.string.class_evaluation_look_over_remarks).setArrowVisible(true).setItemClickListener(this);
        remarksItem
                .setKeyRes(R.string.class_evaluation_remarks_item)
                .setValueHint(getString(R.string.hint_should))
                .setArrowVisible(true)
                .setItemClickListener(this);
        fixScrollLayout();
        initFooter();
    }

    @Override
    public void onClick(View view) {
        final int viewId = view.getId();
        if (R.id.title_bar_right_btn == viewId) {
            publish();
        } else if (R.id.look_orver_remarks == viewId) {
            // Opens the remark list with a null date.
            startActivity(ClassEvaluationRemarkListFragment
                    .buildIntent(getContext(), groupNo, null));
        } else if (R.id.class_evaluation_item == viewId) {
            Intent intent = RouteActivity.newIntent(getContext(), ClassEvaluationItemPickFragment.class);
            intent.putExtra("school_id", schoolId);
            startActivityForResult(intent, 1001);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or missing data keeps the previous selection and text.
        if (Activity.RESULT_OK != resultCode || null == data) {
            return;
        }
        if (1001 == requestCode) {
            // An OK result without the object clears both the selection and the row text.
            selectedEvaluation = (AEvaluation) AutoHelper.getObjectFromIntent(data, "request_extra_data");
            if (null != selectedEvaluation) {
                remarksItem.setValueText(selectedEvaluation.getName());
            } else {
                remarksItem.setValueText("");
            }
        }
    }

    @Override
    protected FeedBean createPublishBean(boolean newFeed) {
        // With no item chosen, a tip toast is shown and null stops publish().
        if (null == selectedEvaluation) {
            showShortToast(R.string.class_evaluation_remarks_item_tip);
            return null;
        }
        FeedBean feedBean = new FeedBean();
        // When fillPublishContent rejects the content, null is returned, so publish() sends
        // nothing.
        if (!fillPublishContent(feedBean, true, null, null, getString(R.string.work_order_img_or_content_tips))) {
            return null;
        }
        // The item's unique id travels in the bean's detail URL field.
        feedBean.setDetailUrl(selectedEvaluation.getUniqueId());
        feedBean.setGroupNo(groupNo);
        return feedBean;
    }

    @Override
    protected void publish() {
        FeedBean feedBean = createPublishBean(true);
        if (null != feedBean) {
            // The keyboard is hidden and progress shown only after the bean has passed validation.
            ViewUtil.hideKeyboardFromFocus(getActivity(), getView());
            showProgress(R.string.publishing, false);
            FeedRepository.PublishRequest request = newRequest();
            request.setFeedBean(feedBean);
            getViewModel(ClassEvaluationRemarkListViewModel.class)
                    .publishRemark(request).getResult()
                    .observe(this, new CXResponseObserver<BaseResponse<RemarkList>>() {
                          @Override
                          public void onData(BaseResponse<RemarkList> remarkListBaseResponse) {
                              // On success the remark list for the group opens before the progress
                              // dialog is dismissed and finishPublish runs.
                              startActivity(ClassEvaluationRemarkListFragment
                                      .buildIntent(getContext(), groupNo, null));
                              dismissProgress();
                              finishPublish();
                          }

                          @Override
                          public void handleError(Resource<BaseResponse<RemarkList>> resource) {
                              // Errors take the base handling, with publish_failed as the fallback
                              // text, then onPublishFailed.
                              super.handleError(resource);
                              onPublishFailed();
                          }}.setFallbackMessage(getString(R.string.publish_failed)));
        }
    }
}
