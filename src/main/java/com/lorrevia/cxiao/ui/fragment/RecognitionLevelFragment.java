/*
 * Lists the recognition levels for a group and hands the chosen one back to the caller. The list
 * is fetched by group.getGroupNo(), and each row shows the item's primary alt. onItemLoaded
 * finishes with an Intent holding the item under "extra_level", which PublishRecognitionFragment
 * reads for request 1001.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.content.Intent;
import android.os.Bundle;

import com.lorrevia.binding.api.Binding;
import com.lorrevia.base.inject.AutoHelper;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.arch.NetworkBoundResource;
import com.lorrevia.cxiao.bean.SchoolCommendItem;
import com.lorrevia.cxiao.bean.base.AGroup;
import com.lorrevia.cxiao.ui.view.PrefItemView;
import com.lorrevia.cxiao.ui.view.adapter.CXBaseViewHolder;
import com.lorrevia.cxiao.ui.viewmodel.RecognitionViewModel;

@Binding(value = "rcgnlf")
public class RecognitionLevelFragment extends BaseSimpleItemFragment {

    /**
     * Must be set before the list refreshes, because the request reads its group number.
     */
    AGroup group;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getTitleBar().setTitle(R.string.recognition_level_title);
    }

    @Override
    protected NetworkBoundResource notifyRefreshListeners() {
        return getViewModel(RecognitionViewModel.class)
            .fetchRecognitionItemsByCode(group.getGroupNo());
    }

    @Override
    protected void onItemLoaded(Object item) {
        SchoolCommendItem level = (SchoolCommendItem) item;
        Intent result = new Intent();
        AutoHelper.putObjectToIntent(result, "extra_level", level);
        finishWithResult(result);
    }

    @Override
    protected void convertItem(CXBaseViewHolder holder, Object data) {
        SchoolCommendItem info = (SchoolCommendItem)data;
        PrefItemView itemView = (PrefItemView) holder.itemView;
        itemView.setKeyText(info.getPrimaryAlt());
    }
}
