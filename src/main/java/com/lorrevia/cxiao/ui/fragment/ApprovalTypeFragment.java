/*
 * Lists approval types fetched through ApprovalViewModel for typeId and parentTypeId and shows
 * each WorkOrderOptionItem's name as the key text of a PrefItemView. When onItemLoaded receives an
 * item, the screen finishes and hands that item back as its result.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.content.Intent;
import android.os.Bundle;

import com.lorrevia.base.inject.AutoHelper;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.arch.NetworkBoundResource;
import com.lorrevia.cxiao.bean.WorkOrderOptionItem;
import com.lorrevia.cxiao.ui.view.PrefItemView;
import com.lorrevia.cxiao.ui.view.adapter.CXBaseViewHolder;
import com.lorrevia.cxiao.ui.viewmodel.ApprovalViewModel;
import com.lorrevia.binding.api.Binding;

@Binding("atf")
public class ApprovalTypeFragment extends BaseSimpleItemFragment {
    String typeId;

    String parentTypeId;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getTitleBar().setTitle(R.string.approval_create_type);
    }

    @Override
    protected NetworkBoundResource notifyRefreshListeners() {
        return getViewModel(ApprovalViewModel.class).getApprovalTypes(typeId, parentTypeId);
    }

    @Override
    protected void convertItem(CXBaseViewHolder helper, Object item) {
        // Both casts require each list item to be a WorkOrderOptionItem and each row view to be a
        // PrefItemView.
        WorkOrderOptionItem caItem = (WorkOrderOptionItem) item;
        PrefItemView itemView = (PrefItemView) helper.itemView;
        itemView.setKeyText(caItem.getName());
    }

    @Override
    protected void onItemLoaded(Object item) {
        super.onItemLoaded(item);

        Intent i = new Intent();
        // The caller reads the chosen type from the request_extra_data extra.
        AutoHelper.putObjectToIntent(i, "request_extra_data", item);
        finishWithResult(i);
    }
}
