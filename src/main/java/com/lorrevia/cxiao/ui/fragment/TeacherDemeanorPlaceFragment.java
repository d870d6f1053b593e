/*
 * Loads the classroom screens of one school and shows them as a checkable list with a select-all
 * header, pre-checking the places chosen earlier. onCreate must run first: it turns the saved
 * places into selection keys and hands them to setInitialItems before any data arrives, and
 * onActivityCreated then sets up the list and requests the school's list from the view model.
 * getSelectionKey and bindItem both use an item's primary text, and the OK button returns the
 * current selection.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.lorrevia.base.inject.AutoHelper;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.arch.CXResponseObserver;
import com.lorrevia.cxiao.bean.SelectableItem;
import com.lorrevia.cxiao.ui.view.adapter.CXBaseViewHolder;
import com.lorrevia.cxiao.ui.viewmodel.TeacherDemeanorViewModel;
import com.lorrevia.cxiao.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the classroom screens of "school_id" a demeanour profile shows on; the places chosen
 * before ("extra_last_save_data") start checked. Returns the picked places under
 * "request_select_extra" and whether any were picked under "request_select_extra_count".
 */
public class TeacherDemeanorPlaceFragment extends SelectableListFragment implements View.OnClickListener {

    String schoolId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set; a null Bundle throws on the first getString.
        Bundle args = getArguments();
        schoolId = args.getString("school_id");
        // Each saved element must be a SelectableItem, or the cast in getSelectionKey throws
        // ClassCastException.
        List places = (List) AutoHelper.getObjectFromBundle(args, "extra_last_save_data");
        // A null or empty list skips setInitialItems, so nothing starts checked.
        if (places != null && !places.isEmpty()) {
            ArrayList keys = new ArrayList<>();
            for (Object place : places) {
                // Keys come from the same getSelectionKey used for loaded items, so saved places
                // with primary texts "Room 1" and "Room 2" give keys ["Room 1", "Room 2"], which
                // equal the keys of loaded places with those texts.
                keys.add(getSelectionKey(place));
            }
            setInitialItems(keys);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getTitleBar().setTitle(R.string.publish_screen_select_type_title).setBackVisible(true)
                .setRightButton(getString(R.string.ok), this);
        // The layout manager is set before the list data arrives.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        setSelectAllHeaderEnabled(true);
        ViewUtil.addDividerDecoration(recyclerView, R.drawable.list_item_divider_checkbox);
        getViewModel(TeacherDemeanorViewModel.class)
                .fetchDemeanorList(schoolId)
                .getResult()
                .observe(this, new CXResponseObserver<List>() {
                    @Override
                    public void onData(List data) {
                        // A null payload leaves the list without an adapter.
                        if (data != null) {
                            setupAdapter(R.layout.select_checkbox_title_item, data);
                        }
                    }
                });
    }

    @Override
    protected Object getSelectionKey(Object o) {
        // Places with equal primary text share one key, so they count as the same selection.
        return ((SelectableItem) o).getPrimaryText();
    }

    @Override
    protected void bindItem(CXBaseViewHolder helper, Object item) {
        TextView title = helper.getView(R.id.title);
        title.setText(((SelectableItem) item).getPrimaryText());
    }

    @Override
    public void onClick(View v) {
        // Only the OK button is handled; other clicks are not passed to a superclass.
        if (R.id.title_bar_right_btn == v.getId()) {
            Intent intent = new Intent();
            AutoHelper.putObjectToIntent(intent, "request_select_extra", getSelectedData());
            // The caller shows the picked places only with this flag; without any, it shows "all screens".
            intent.putExtra("request_select_extra_count", getSelectedData() != null);
            finishWithResult(intent);
        }
    }
}
