/*
 * Builds an approval post for one group: the user picks an approval type and a set of approvers on
 * separate picker screens, then publishes through the base publishing flow. Tapping either row
 * starts a picker with request code 1001 (type) or 1002 (people). The picker's result comes back
 * through onActivityResult into the two selection fields. createPublishBean then checks both
 * selections, fills in the shared content, and builds a FeedBean that links the group, carries the
 * approval category id and lists the selected members.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorrevia.binding.api.Binding;
import com.lorrevia.base.inject.AutoHelper;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.bean.WorkOrderOptionItem;
import com.lorrevia.cxiao.bean.FeedBean;
import com.lorrevia.cxiao.bean.FeedJson;
import com.lorrevia.cxiao.bean.base.AGroup;
import com.lorrevia.cxiao.bean.base.AGroupMember;
import com.lorrevia.cxiao.model.types.ResponseTypes;
import com.lorrevia.cxiao.ui.RouteActivity;
import com.lorrevia.cxiao.ui.view.PrefItemView;
import com.lorrevia.cxiao.util.GsonHolder;

import java.util.ArrayList;
import java.util.List;

@Binding(value = "acf")
public class ApprovalCreateFragment extends PublishFeedBaseFragment {
    PrefItemView typeItem;
    PrefItemView personItem;
    AGroup group;

    /**
     * Set only from a successful type-picker result (request 1001); null means no type chosen yet,
     * and createPublishBean refuses to publish in that case.
     */
    private WorkOrderOptionItem approvalType;
    /**
     * Approvers as returned by the member picker, grouped in inner lists; kept null rather than
     * empty when nothing is selected, and sent back to the picker as SAVE_DATA so it can reopen
     * with the current choice.
     */
    private List<List<AGroupMember>> selectedPeople;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_approval_create_layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getTitleBar()
                .setTitle(R.string.approval_create_title_public)
                .setSubtitle(group.getName())
                .setRightButtonVisible(true)
                .setRightButton(getString(R.string.publish), this);

        personItem
                .setKeyRes(R.string.approval_create_person)
                .setValueHint(getString(R.string.hint_should))
                .setArrowVisible(true)
                .setItemClickListener(this);

        typeItem
                .setKeyRes(R.string.approval_create_type)
                .setValueHint(getString(R.string.hint_should))
                .setArrowVisible(true)
                .setItemClickListener(this);
        fixScrollLayout();

        initFooter();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed pickers leave both the current selections and the row texts
        // unchanged.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }

        if (1001 == requestCode) {
            approvalType = (WorkOrderOptionItem) AutoHelper.getObjectFromIntent(data, "request_extra_data");
            typeItem.setValueText(approvalType.getName());

        } else if (1002 == requestCode) {
            // The count defaults to 0 when the extra is missing, which clears the selection below
            // even if the JSON parsed.
            int count = data.getIntExtra("request_extra_peopel_count", 0);
            String peopleJson = data.getStringExtra("request_extra_data");

            selectedPeople = GsonHolder.getGson().fromJson(peopleJson, new ResponseTypes.NestedBeanListType().getType());

            // Any empty signal resets the people row, so a later publish attempt shows the
            // pick-a-person toast instead of sending an empty member list.
            if (selectedPeople == null || selectedPeople.size() <= 0 || count <= 0) {
                selectedPeople = null;
                personItem.setValueText("");
            } else {
                personItem.setValueText(getString(R.string.approval_person_count, count));
            }
        }
    }

    @Override
    protected FeedBean createPublishBean(boolean isPublish) {
        // The checks run in order (type, then people, then shared content), so only the first
        // missing piece is reported; returning null stops the publish.
        if (approvalType == null) {
            showShortToast(R.string.approval_selecte_type_tip);
            return null;
        }

        if (selectedPeople == null || selectedPeople.isEmpty()) {
            showShortToast(R.string.approval_selecte_person_tip);
            return null;
        }

        FeedBean feedBean = new FeedBean();
        // The content check goes to the base class, which receives the work-order image-or-content
        // tip to use when nothing was entered.
        if (!fillPublishContent(feedBean, true, null, null, getString(R.string.work_order_img_or_content_tips))) {
            return null;
        }

        List<AGroup> groupLinks = new ArrayList<>();
        groupLinks.add(group);
        feedBean.setLinkedGroups(groupLinks);

        FeedJson jsonData = new FeedJson();
        jsonData.setApprovalCategoryUniqueId(approvalType.getUniqueId());
        feedBean.setJsonObject(jsonData);

        // Flattens the grouped selection in order, e.g. [[a, b], [c]] becomes [a, b, c]; a member
        // present in two inner lists is added twice.
        List<AGroupMember> tags = new ArrayList<>();
        for (List<AGroupMember> groups : selectedPeople) {
            tags.addAll(groups);
        }
        feedBean.setGroupMembers(tags);
        return feedBean;
    }

    @Override
    protected boolean notifyRefreshListeners() {
        // Returns true as soon as a type or a non-empty people selection exists, and defers to the
        // base class only when neither is set.
        return approvalType != null || (selectedPeople != null && !selectedPeople.isEmpty()) || super.notifyRefreshListeners();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (R.id.pref_approval_person == id) {
            Intent router = RouteActivity.newIntent(getContext(), ApprovalMemberFragment.class);
            router.putExtra("app_type", appType);
            AutoHelper.putObjectToIntent(router, "a_group", group);
            // Passes the current selection so the member picker can show it, and passes the group
            // so the picker can list its members.
            AutoHelper.putObjectToIntent(router, "SAVE_DATA", selectedPeople);
            startActivityForResult(router, 1002);

        } else if (R.id.pref_approval_type == id) {
            Intent router = RouteActivity.newIntent(getContext(), ApprovalTypeFragment.class);
            router.putExtra("app_type", appType);
            // The type picker gets the group's school id, because approval types are looked up per
            // school.
            router.putExtra("school_id", group.getSchoolId());
            startActivityForResult(router, 1001);

        } else {
            super.onClick(view);
        }
    }
}
