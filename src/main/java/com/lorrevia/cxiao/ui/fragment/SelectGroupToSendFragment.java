/*
 * Lets the user pick which groups to send to and hands the choice back to the calling screen
 * rather than opening a new one. In onCreate, selectedGroups, when present, becomes the initial
 * selection before onActivityCreated loads the groups from SelectGroupToSendViewModel using
 * defaultSelection as the fetch argument. On OK, a non-empty selection goes into a result intent
 * under a_group_list and the screen finishes. An empty one only shows a toast.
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
import com.lorrevia.cxiao.ui.view.adapter.CXBaseViewHolder;
import com.lorrevia.cxiao.ui.viewmodel.SelectGroupToSendViewModel;
import com.lorrevia.cxiao.util.StringUtil;
import com.lorrevia.cxiao.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

@Binding(value = "sgts")
public class SelectGroupToSendFragment extends SelectableListFragment
        implements View.OnClickListener {

    /**
     * Not assigned in this class; passed to the fetch instead of being shown as a subtitle.
     */
    String defaultSelection;
    List<AGroup> selectedGroups;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initial items are group numbers, the same kind of value getSelectionKey returns for each
        // row. Example: groups numbered "7", "", "7", "9" give ["7", "9"], since the empty number
        // is dropped and the repeat skipped.
        if (selectedGroups != null && !selectedGroups.isEmpty()) {
            ArrayList initialObjs = new ArrayList<>();
            for (AGroup obj: selectedGroups) {
                String groupNo = obj.getGroupNo();
                if (!StringUtil.isEmpty(groupNo) && !initialObjs.contains(groupNo)) {
                    initialObjs.add(groupNo);
                }
            }
            // Done in onCreate, which runs before onActivityCreated builds the adapter.
            setInitialItems(initialObjs);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getTitleBar()
                .setBackVisible(true)
                .setTitle(R.string.publish_feed_send_to)
                .setRightButton(getString(R.string.ok), this);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        ViewUtil.addDividerDecoration(recyclerView, R.drawable.list_item_divider_checkbox);
        setSelectAllHeaderEnabled(true);
        getViewModel(SelectGroupToSendViewModel.class)
                .fetchGroupsToSend(defaultSelection)
                .getResult()
                .observe(this, new CXResponseObserver<List<AGroup>>() {
                    @Override
                    public void onData(List<AGroup> data) {
                        // Rows use the same checkbox layout as the other selection screens, so
                        // bindItem fills the view with id title.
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
        // Group number is the selection key, matching the values seeded in onCreate; a null item
        // gives null.
        return item != null ? item.getGroupNo() : null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_bar_right_btn) {
            ArrayList selected = getSelectedData();
            // A null or empty pick keeps the screen open and shows the inherited title as a toast,
            // only when that title is set.
            if (selected == null || selected.isEmpty()) {
                if (title != null) {
                    showShortToast(title);
                }
                return;
            }
            Intent intent = new Intent();
            // getSelectedData, not getSelectedItems as in the search screens, supplies what is
            // returned under the a_group_list key.
            AutoHelper.putObjectToIntent(intent, "a_group_list", selected);
            finishWithResult(intent);
        }
    }

}
