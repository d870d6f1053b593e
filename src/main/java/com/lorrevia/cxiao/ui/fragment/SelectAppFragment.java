package com.lorrevia.cxiao.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.lorrevia.annotation.binding.Binding;
import com.lorrevia.base.inject.AutoHelper;
import com.lorrevia.cxiao.AppResources.Drawable2;
import com.lorrevia.cxiao.AppResources.Id;
import com.lorrevia.cxiao.AppResources.Layout2;
import com.lorrevia.cxiao.AppResources.StringRes;
import com.lorrevia.cxiao.arch.CXResponseObserver;
import com.lorrevia.cxiao.bean.base.AApp;
import com.lorrevia.cxiao.model.entity.MessageQuery;
import com.lorrevia.cxiao.ui.RouteActivity;
import com.lorrevia.cxiao.ui.view.adapter.CXBaseViewHolder;
import com.lorrevia.cxiao.ui.viewmodel.SelectAppTypeViewModel;
import com.lorrevia.cxiao.util.StringUtil;
import com.lorrevia.cxiao.util.ViewUtil;

import java.util.List;

@Binding(name = "saf")
public class SelectAppFragment extends SelectableListFragment implements View.OnClickListener {

    String defaultSelection;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getTitleBar()
                .setBackVisible(true)
                .setTitle(StringRes.search_feeds_by_title)
                .setSubtitle(defaultSelection)
                .setSubtitleVisible(true)
                .setRightButton(getString(StringRes.ok), this);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        setSelectAllHeaderEnabled(true);
        ViewUtil.addDividerDecoration(recyclerView, Drawable2.list_item_divider_checkbox);
        getViewModel(SelectAppTypeViewModel.class)
                .fetchAppTypes()
                .getResult()
                .observe(this, new CXResponseObserver<List<AApp>>() {
                    @Override
                    public void onResult(List<AApp> data) {
                        setupAdapter(Layout2.select_checkbox_title_item, data);
                    }
                });
    }

    @Override
    protected void bindItem(CXBaseViewHolder holder, Object data) {
        AApp item = (AApp) data;
        ((TextView) holder.getView(Id.title)).setText(item != null ? StringUtil.orEmpty(item.getName()) : "");
    }

    @Override
    protected Object getSelectionKey(Object data) {
        AApp item = (AApp) data;
        return item != null ? item.getType() : null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (Id.title_bar_right_btn == id) {
            List selected = getSelectedItems();
            if (selected != null && !selected.isEmpty()) {
                Intent intent = RouteActivity
                        .newIntent(getActivity(), SearchFeedsBaseFragment.class);
                MessageQuery query = new MessageQuery();
                query.setTypes(selected);
                AutoHelper.putObjectToIntent(intent, "query", query);
                intent.putExtra("title",
                        getString(StringRes.search_feeds_by_title));
                startActivity(intent);
            }
        }
    }
}
