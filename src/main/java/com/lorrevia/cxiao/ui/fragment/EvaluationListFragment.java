/*
 * Shows a class's evaluation entries under category header rows, ordered either by class or by
 * item, and opens a detail screen for a tapped entry. Each refreshData call asks
 * ClassEvaluationCreateViewModel for a list using orderBy, schoolId, date and the card flag, and
 * bindEvaluations puts the returned EvaluationHolder into one reused adapter. The title-bar right
 * button switches orderBy and reloads. A tap on an entry starts ClassEvaluationFragment or
 * EvaluationScoreFragment, depending on orderBy. When that screen returns RESULT_OK, the list
 * reloads. The fields schoolId, date, title and cardHidden are read from onActivityCreated onward,
 * so they must hold their values before then.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrevia.binding.api.Binding;
import com.lorrevia.base.inject.AutoHelper;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.arch.CXResponseObserver;
import com.lorrevia.cxiao.bean.EvaluationHolder;
import com.lorrevia.cxiao.bean.PairItem;
import com.lorrevia.cxiao.bean.base.AEvaluation;
import com.lorrevia.cxiao.ui.RouteActivity;
import com.lorrevia.cxiao.ui.view.FilteredDividerItemDecoration;
import com.lorrevia.cxiao.ui.view.PrefItemView;
import com.lorrevia.cxiao.ui.view.adapter.CXBaseQuickAdapter;
import com.lorrevia.cxiao.ui.view.adapter.CXBaseViewHolder;
import com.lorrevia.cxiao.ui.view.adapter.ViewTypeDelegate;
import com.lorrevia.cxiao.ui.viewmodel.ClassEvaluationCreateViewModel;
import com.lorrevia.cxiao.util.StringUtil;
import com.lorrevia.cxiao.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级评价，评语、评分列表页面
 */
@Binding(value = "cecf")
public class EvaluationListFragment extends RecyclerFragment
        implements View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Level of the last bound EvaluationHolder. Level 1 together with orderBy "item" picks the 20
     * divider and the symmetric row padding in bindItemSpacing.
     */
    private int listType;
    String schoolId;
    String date;
    String title;
    boolean cardHidden;
    /**
     * Either "class" or "item". It is sent with every load, decides which fragment a tap opens,
     * and decides the right button's label and row spacing.
     */
    private String orderBy = "class";
    private EvaluationListAdapter adapter;
    private EvaluationMultiTypeDelegate multiTypeDelegate;
    private FilteredDividerItemDecoration divider;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With cardHidden, title is shown as the title and date as the subtitle. Otherwise the
        // fixed create string is the title and title becomes the subtitle. The button starts with
        // the order-by-project label because orderBy starts as "class".
        getTitleBar().setBackVisible(true).setTitle(cardHidden ? title : getString(R.string
                .class_evaluation_create)).setSubtitle(cardHidden ? date : title)
                .setRightButtonVisible(true)
                .setRightButton(getString(R.string.class_evaluation_orderby_project), this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setAddPaddingTop(false);
        recyclerView.setAddPaddingBottom(true);
        divider = ViewUtil.addDividerDecoration(recyclerView, R.drawable.list_item_divider_56);
        // Dividers are drawn only under view type 2 (evaluation rows), never under category
        // headers, and never under a view with id evaluation_title.
        ArrayList<Integer> validTypes = new ArrayList<>(1);
        validTypes.add(2);
        divider.setAllowedViewTypes(validTypes);
        divider.setNoDividerViewId(R.id.evaluation_title);

        // Type 1 is the category header and type 2 is an AEvaluation row. The delegate must exist
        // before refreshData, because bindEvaluations attaches it to the adapter.
        multiTypeDelegate = new EvaluationMultiTypeDelegate();
        multiTypeDelegate.registerItemType(1,
                R.layout.evaluation_first_category_layout);
        multiTypeDelegate.registerItemType(2,
                R.layout.evaluation_count_item);

        refreshData();
    }

    /**
     * 通过返回的EvaluationHolder绑定数据并显示到列表中
     *
     * @param holder EvaluationHolder of evaluation list data
     */
    protected void bindEvaluations(EvaluationHolder holder) {
        // A null result keeps the list that is already shown.
        if (holder == null) {
            return;
        }
        listType = holder.getLevel();
        // Example: level 1 with orderBy "item" uses divider_20, while level 2 or orderBy "class"
        // uses divider_56. The divider is reset on every bind because orderBy can change between
        // loads.
        if (listType == 1 && "item".equals(orderBy)) {
            divider.setDrawable(getResources().getDrawable(R.drawable.list_item_divider_20));
        } else {
            divider.setDrawable(getResources().getDrawable(R.drawable.list_item_divider_56));
        }
        // The first result creates and attaches the adapter along with its child-click listener.
        // Later results only swap the data into the same adapter.
        if (adapter == null) {
            adapter = new EvaluationListAdapter(holder.getList());
            adapter.setMultiTypeDelegate(multiTypeDelegate);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemChildClickListener(this);
        } else {
            adapter.setMultiTypeDelegate(multiTypeDelegate);
            adapter.setNewData(holder.getList());
        }
        // A null or empty list shows the recycler's empty view.
        if (holder.getList() == null || holder.getList().isEmpty()) {
            recyclerView.showEmptyView();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_bar_right_btn) {
            // The mode is chosen from the button's current text. If the button shows the
            // order-by-class label, orderBy becomes "class" and the button then offers
            // order-by-project. Otherwise orderBy becomes "item" and the button offers
            // order-by-class. The button therefore always names the mode that is not active.
            String orderText = ((TextView) v).getText().toString().trim();
            String orderByClassText = getString(R.string.class_evaluation_orderby_class);
            if (orderByClassText.equals(orderText)) {
                orderBy = "class";
                getTitleBar().setRightButton(getString(R.string.class_evaluation_orderby_project), this);
                refreshData();
            } else {
                orderBy = "item";
                getTitleBar().setRightButton(orderByClassText, this);
                refreshData();
            }
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Child clicks are registered only on type-2 rows in bindItemContent, so the item at this
        // position is an AEvaluation.
        AEvaluation oe = (AEvaluation) adapter.getItem(position);
        Intent intent;
        if ("class".equals(orderBy)) {
            intent = RouteActivity.newIntent(getActivity(), ClassEvaluationFragment.class);
        } else {
            intent = RouteActivity.newIntent(getActivity(), EvaluationScoreFragment.class);
        }
        // The card flag sent on is the inverse of cardHidden. The tapped item travels through
        // AutoHelper under "aevaluation_item".
        intent.putExtra("aevaluation_card", !cardHidden);
        intent.putExtra("aevaluation_date", date);
        intent.putExtra("aevaluation_school_id", schoolId);
        AutoHelper.putObjectToIntent(intent, "aevaluation_item", oe);
        startActivityForResult(intent, 1010);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list reloads only when the opened screen ends with RESULT_OK for request 1010. A
        // cancelled return keeps the current data.
        if (1010 == requestCode && Activity.RESULT_OK == resultCode) {
            refreshData();
        }
    }

    protected void refreshData() {
        // A non-empty schoolId must be numeric, because Long.valueOf parses it; an empty id sends
        // null. A hidden card sends "1", otherwise null. The result arrives asynchronously through
        // the observer and goes to bindEvaluations.
        getViewModel(ClassEvaluationCreateViewModel.class)
                .loadEvaluations(orderBy, !StringUtil.isEmpty(schoolId) ? Long.valueOf(schoolId) : null,
                        date, cardHidden ? "1" : null
                ).getResult().observe(this, new CXResponseObserver() {
            @Override
            public void onData(Object data) {
                bindEvaluations((EvaluationHolder) data);
            }
        });
    }

    /**
     * Binds header and evaluation rows and adjusts the margins and padding of evaluation rows
     * according to orderBy and listType.
     */
    class EvaluationListAdapter extends CXBaseQuickAdapter {

        public EvaluationListAdapter(List<Object> data) {
            super(data);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, Object item) {
            bindItemContent((CXBaseViewHolder) baseViewHolder, item);
        }

        @Override
        public CXBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            CXBaseViewHolder holder = super.onCreateViewHolder(parent, viewType);
            // Category header rows have their padding removed once, when they are created.
            if (1 == viewType) {
                holder.itemView.setPadding(0, 0, 0, 0);
            }
            return holder;
        }

        /**
         * Both bind overloads go through bindItemSpacing. Spacing is therefore applied whichever
         * overload the base adapter calls.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemSpacing((CXBaseViewHolder) holder, position);
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            bindItemSpacing((CXBaseViewHolder) holder, position);
        }

        public void bindItemSpacing(CXBaseViewHolder baseViewHolder, int position) {
            // The super call binds the content through convert first. The margin and padding below
            // are then set after the content.
            super.onBindViewHolder(baseViewHolder, position);
            if (2 == baseViewHolder.getItemViewType()) {
                ViewGroup.MarginLayoutParams p =
                        (ViewGroup.MarginLayoutParams) baseViewHolder.itemView.getLayoutParams();
                // Only the first row in "item" order gets a dimen_20 top margin. Every other row
                // is reset to 0, because recycled holders keep their old margins.
                if ("item".equals(orderBy) && position == 0) {
                    p.topMargin = getResources().getDimensionPixelOffset(R.dimen.dimen_20);
                } else {
                    p.topMargin = 0;
                }
                View view = baseViewHolder.itemView;
                // At level 1 in "item" order, the left padding copies the right padding. In every
                // other case the left padding is dimen_56. Top and bottom padding are always 0.
                if (listType == 1 && "item".equals(orderBy)) {
                    view.setPadding(
                            view.getPaddingRight(),
                            0,
                            view.getPaddingRight(),
                            0);
                } else {
                    view.setPadding(
                            getResources().getDimensionPixelOffset(R.dimen.dimen_56),
                            0,
                            view.getPaddingRight(),
                            0);
                }
            }
        }

        protected void bindItemContent(CXBaseViewHolder baseViewHolder, Object item) {
            int vt = baseViewHolder.getItemViewType();
            if (1 == vt) {
                // Type-1 items are cast to PairItem. Only the name is shown.
                PairItem info = (PairItem) item;
                baseViewHolder.setText(R.id.first_category, info.getName());
            } else if (2 == vt) {
                AEvaluation oe = (AEvaluation) item;
                PrefItemView prefView = (PrefItemView) baseViewHolder.itemView;
                // An empty remark shows an empty value. Any other remark is shown through
                // highlightRemark.
                prefView.setKeyText(oe.getName()).setArrowVisible(true)
                        .setValueText(StringUtil.isEmpty(oe.getRemark()) ? ""
                                : highlightRemark(oe.getRemark()));
                // Registering pref_item is what routes row taps to onItemChildClick.
                baseViewHolder.addOnClickListener(R.id.pref_item);
            }
        }

        private SpannableString highlightRemark(String remark) {
            int color = 0xFF999999;
            SpannableString spanString = new SpannableString(remark);
            ForegroundColorSpan span = new ForegroundColorSpan(color);
            // The colour span covers the whole remark, from index 0 to its length.
            spanString.setSpan(span, 0, remark.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return spanString;
        }

    }

    class EvaluationMultiTypeDelegate extends ViewTypeDelegate {

        @Override
        protected int getItemType(Object o) {
            // Only AEvaluation instances are type 2. Every other object, PairItem included, is
            // treated as a type-1 header.
            if (AEvaluation.class.isInstance(o)) {
                return 2;
            } else {
                return 1;
            }
        }

    }
}
