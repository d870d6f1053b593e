/*
 * Lets the user pick several professions. A list for the group's school is loaded from the view
 * model and shown with checkboxes and a select-all header. Items are matched by source key, and
 * professions passed in from an earlier pick are preselected. Tapping the title-bar OK button
 * returns the selection under "request_select_extra", which the showcase form reads as request
 * 1001.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.lorrevia.base.inject.AutoHelper;
import com.lorrevia.binding.api.Binding;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.arch.CXResponseObserver;
import com.lorrevia.cxiao.bean.SourceHolder;
import com.lorrevia.cxiao.bean.base.AGroup;
import com.lorrevia.cxiao.ui.view.adapter.CXBaseViewHolder;
import com.lorrevia.cxiao.ui.viewmodel.TeacherDemeanorViewModel;
import com.lorrevia.cxiao.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

@Binding(value = "tdpf")
public class TeacherDemeanorProfessionFragment extends SelectableListFragment implements View.OnClickListener {


    /**
     * Holds the earlier selection from the caller. Only onCreate reads it, to seed the initial
     * selection.
     */
    List<SourceHolder> professions;

    AGroup group;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The initial selection is the distinct source keys of the earlier picks. For example, two
        // holders both keyed "X" give ["X"], the same key getSelectionKey uses, so those items
        // show as selected again.
        if (professions != null && !professions.isEmpty()) {
            ArrayList temp = new ArrayList<>();
            for (SourceHolder holder : professions) {
                String tag = holder.getSourceKey();
                if (!temp.contains(tag)) {
                    temp.add(tag);
                }
            }
            setInitialItems(temp);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getTitleBar().setTitle(R.string.teacher_demeanor_selected_profession)
                .setBackVisible(true)
                .setRightButton(getString(R.string.ok), this);
        // 选择角色( 回传到 【教师风采】 (发布) )
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        setSelectAllHeaderEnabled(true);
        ViewUtil.addDividerDecoration(recyclerView, R.drawable.list_item_divider_checkbox);
        // group is dereferenced right away, so it must be set before this runs. A null result
        // leaves the list without an adapter.
        getViewModel(TeacherDemeanorViewModel.class)
                .fetchDemeanorItems(group.getSchoolId())
                .getResult()
                .observe(this, new CXResponseObserver<List<SourceHolder>>() {
            @Override
            public void onData(@Nullable List<SourceHolder> data) {
                if (data != null) {
                    setupAdapter(R.layout.select_checkbox_title_item, data);
                }
            }
        });
    }


    @Override
    protected Object getSelectionKey(Object o) {
        // Selection is tracked by source key, the same keys seeded in onCreate.
        return ((SourceHolder)o).getSourceKey();
    }

    @Override
    protected void bindItem(CXBaseViewHolder helper, Object item) {
        SourceHolder holder = (SourceHolder) item;
        TextView title = helper.getView(R.id.title);
        title.setText(holder.getSourceKey());
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();

        // Only the OK button is handled. The selected data is returned as-is, and the form stores
        // it as its professions.
        if (R.id.title_bar_right_btn == id) {
            ArrayList data = getSelectedData();
            Intent intent = new Intent();
            AutoHelper.putObjectToIntent(intent, "request_select_extra", data);
            finishWithResult(intent);
        }
    }

}
