/*
 * Serves as the content factory for the more-options popup, building a vertical RecyclerView with
 * dividers and no overscroll glow. One adapter lives as long as this object; items and the click
 * listener set here go to it, and every view created shares it.
 */
package com.lorrevia.cxiao.ui.view.popup;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.util.ViewUtil;

import java.util.List;

public class MorePopupView implements ContentFactory<MorePopupAdapter.ItemClickListener, List<MorePopupItem>> {

    private MorePopupAdapter adapter = new MorePopupAdapter();


    public MorePopupView() {
    }

    public void setItemClickListener(MorePopupAdapter.ItemClickListener listener) {
        adapter.setItemClickListener(listener);
    }

    public void setItems(List<MorePopupItem> items) {
        adapter.setItems(items);
    }

    @Override
    public View createView(Context context) {
        // The view is inflated with a null parent, so it gets no layout params from a parent.
        RecyclerView view = (RecyclerView) LayoutInflater.from(context).inflate(R.layout.popupwindow_class_more, null, false);
        view.setOverScrollMode(View.OVER_SCROLL_NEVER);
        view.setLayoutManager(new LinearLayoutManager(context));
        ViewUtil.addDividerDecoration(view, R.drawable.list_item_divider_gray);
        view.setAdapter(adapter);
        return view;
    }
}
