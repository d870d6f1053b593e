/*
 * Shows a checkbox list of all groups loaded through SelectGroupViewModel and, on the title-bar OK
 * button, opens SearchFeedsBaseFragment through RouteActivity with a MessageQuery that carries the
 * checked selection as its group numbers. The list itself comes from SelectableListFragment. Here
 * bindItem draws each row's name and getSelectionKey picks the group number as the row's identity.
 * The adapter is created only when the observed fetch delivers data, so the title bar is ready
 * before any rows appear.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.lorrevia.binding.api.Binding;
import com.lorrevia.base.inject.AutoHelper;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.arch.CXResponseObserver;
import com.lorrevia.cxiao.bean.base.AGroup;
import com.lorrevia.cxiao.model.entity.MessageQuery;
import com.lorrevia.cxiao.ui.RouteActivity;
import com.lorrevia.cxiao.ui.view.adapter.CXBaseViewHolder;
import com.lorrevia.cxiao.ui.viewmodel.SelectGroupViewModel;
import com.lorrevia.cxiao.util.StringUtil;
import com.lorrevia.cxiao.util.ViewUtil;

import java.util.List;

@Binding(value = "sgf")
public class SelectGroupFragment extends SelectableListFragment implements View.OnClickListener {

    /**
     * Not assigned in this class; it is only read as the title-bar subtitle.
     */
    String defaultSelection;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getTitleBar()
                .setBackVisible(true)
                .setTitle(R.string.search_feeds_by_title)
                .setSubtitle(defaultSelection)
                .setSubtitleVisible(true)
                .setRightButton(getString(R.string.ok), this);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        setSelectAllHeaderEnabled(true);
        ViewUtil.addDividerDecoration(recyclerView, R.drawable.list_item_divider_checkbox);
        getViewModel(SelectGroupViewModel.class)
                .fetchAllGroups()
                .getResult()
                .observe(this, new CXResponseObserver<List<AGroup>>() {
                    @Override
                    public void onData(List<AGroup> data) {
                        // Same checkbox row layout as the app-type screen, so bindItem relies on a
                        // view with id title inside it.
                        setupAdapter(R.layout.select_checkbox_title_item, data);
                    }
                });
    }

    @Override
    protected void bindItem(CXBaseViewHolder holder, Object data) {
        AGroup item = (AGroup) data;
        ((TextView) holder.getView(R.id.title)).setText(item != null ? StringUtil.orEmpty(item.getName()) : "");
    }

    @Override
    protected Object getSelectionKey(Object data) {
        AGroup item = (AGroup) data;
        // Rows are told apart by group number, not by name; a null item gives a null key.
        return item != null ? item.getGroupNo() : null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.title_bar_right_btn == id) {
            List selected = getSelectedItems();
            // An empty or null selection leaves the tap ignored, with no feedback to the user.
            if (selected != null && !selected.isEmpty()) {
                MessageQuery query = new MessageQuery();
                // Only group numbers are set on the query; types stay as MessageQuery leaves them.
                query.setGroupNos(selected);

                Intent intent = RouteActivity
                        .newIntent(getActivity(), SearchFeedsBaseFragment.class);
                intent.putExtra("title",
                        getString(R.string.search_feeds_by_title));
                AutoHelper.putObjectToIntent(intent, "query", query);
                startActivity(intent);
            }
        }
    }
}
