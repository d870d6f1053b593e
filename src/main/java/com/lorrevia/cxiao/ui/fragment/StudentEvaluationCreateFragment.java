/*
 * Lets a user award praise or improvement medals to the preselected group members and publish them
 * as a feed post with optional text. On creation the fragment builds the title bar, tabs, text box
 * and a three-column grid, then asks StudentEvaluationViewModel for the evaluation lists. One list
 * is stored per tab, and switching tabs swaps the adapter data. Category header rows span the
 * whole grid width, and medal cells are sized to fit three columns. Taps toggle medals in one
 * SparseArray per tab, keyed by adapter position. Publishing merges both arrays into one FeedBean.
 * isDisposed shows a confirm dialog instead of leaving while text or selections exist.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabWidget;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrevia.binding.api.Binding;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.arch.CXResponseObserver;
import com.lorrevia.cxiao.arch.Resource;
import com.lorrevia.cxiao.bean.FeedBean;
import com.lorrevia.cxiao.bean.FeedJson;
import com.lorrevia.cxiao.bean.PairItem;
import com.lorrevia.cxiao.bean.base.AGroup;
import com.lorrevia.cxiao.bean.base.AGroupMember;
import com.lorrevia.cxiao.bean.base.AStudentEvaluation;
import com.lorrevia.cxiao.model.FeedRepository;
import com.lorrevia.cxiao.model.IdGenerator;
import com.lorrevia.cxiao.model.entity.AppraiseCategory;
import com.lorrevia.cxiao.ui.base.BaseFragment;
import com.lorrevia.cxiao.ui.text.LengthInputFilter;
import com.lorrevia.cxiao.ui.view.AlertDialogView;
import com.lorrevia.cxiao.ui.view.CXRecyclerView;
import com.lorrevia.cxiao.ui.view.HeaderScrollView;
import com.lorrevia.cxiao.ui.view.ScrollableHelper;
import com.lorrevia.cxiao.ui.view.adapter.CXBaseQuickAdapter;
import com.lorrevia.cxiao.ui.view.adapter.CXBaseViewHolder;
import com.lorrevia.cxiao.ui.view.adapter.ViewTypeDelegate;
import com.lorrevia.cxiao.ui.viewmodel.StudentEvaluationViewModel;
import com.lorrevia.cxiao.util.Disposable;
import com.lorrevia.cxiao.util.ImageLoader;
import com.lorrevia.cxiao.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

@Binding(value = "secf")
public class StudentEvaluationCreateFragment extends BaseFragment implements View.OnClickListener,
        BaseQuickAdapter.OnItemChildClickListener, ScrollableHelper.ScrollableContainer, Disposable {

    TabLayout tabLayout;
    CXRecyclerView recyclerView;
    TabWidget tabWidget;
    EditText editText;
    LinearLayout contentLayout;
    HeaderScrollView headerScrollView;
    TextView selectedPeopleText;

    List<AGroupMember> members;
    AGroup group;

    /**
     * Header rows are PairItem objects and become type 1; every other item gets the type of the
     * active tab (2 for praise, 3 for improvement), and 2 is the fallback.
     */
    class EvaluationMultiTypeDelegate extends ViewTypeDelegate<Object> {
        @Override
        protected int getItemType(Object item) {
            if (PairItem.class.isInstance(item)) {
                return 1;
            }
            if (2 == currentType) {
                return 2;
            }

            if (3 == currentType) {
                return 3;
            }

            return 2;
        }
    }

    class EvaluationAdapter extends CXBaseQuickAdapter {
        @Override
        protected void convert(BaseViewHolder holder, Object item) {
            bindItem((CXBaseViewHolder) holder, item);
        }

        public EvaluationAdapter(List<Object> data) {
            super(data);
        }

        /**
         * Types 2 and 3 share one layout and differ only in the yellow or red backgrounds set
         * here; header rows lose their background, spacer and leading margins so the title sits
         * flush.
         */
        @Override
        public CXBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            CXBaseViewHolder holder = super.onCreateViewHolder(parent, viewType);
            if (1 == viewType) {
                holder.itemView.setBackground(null);
                holder.itemView.findViewById(R.id.view_space).setVisibility(View.GONE);

                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.itemView.findViewById(R.id.imgv_red_point).getLayoutParams();
                layoutParams.leftMargin = 0;
                layoutParams = (ViewGroup.MarginLayoutParams) holder.getView(R.id.first_category).getLayoutParams();
                layoutParams.topMargin = 0;
            }else if(2 == viewType){
                applyItemSize(holder);
                holder.addOnClickListener(R.id.std_evlt_item);
                holder.setBackgroundRes(R.id.ll_item_container, R.drawable.bg_rectangel_yellow);
                holder.setBackgroundRes(R.id.txt_count, R.drawable.bg_solid_yellow_retangle);
            } else if (3 == viewType) {
                applyItemSize(holder);
                holder.addOnClickListener(R.id.std_evlt_item);
                holder.setBackgroundRes(R.id.ll_item_container, R.drawable.bg_rectangel_red);
                holder.setBackgroundRes(R.id.txt_count, R.drawable.bg_solid_red_retangle);
            }

            return holder;
        }

        /**
         * The selected marker is recomputed on every bind from the array for the cell's type, so
         * recycled cells and tab switches show the right state.
         */
        protected void bindItem(CXBaseViewHolder holder, Object item) {
            int type = holder.getItemViewType();
            if (3 == type || 2 == type) {
                View selected = holder.getView(R.id.img_selected);
                selected.setVisibility(getSelectedVisibility(holder, 3 == type ? improvementSelections : praiseSelections));

                AStudentEvaluation studentEvaluationInfo = (AStudentEvaluation) item;
                ImageView medalImg = holder.getView(R.id.img_medal_icon);
                ImageLoader.loadCircleImage(medalImg, studentEvaluationInfo.getIcon());
                holder.setText(R.id.txt_count, studentEvaluationInfo.getScore());//分数
                holder.setText(R.id.txt_medal_name, studentEvaluationInfo.getName());//勋章名

            } else if (1 == type) {
                PairItem pairItem = (PairItem) item;
                holder.setText(R.id.first_category, pairItem.getName());
            }
        }

        private int getSelectedVisibility(CXBaseViewHolder holder, SparseArray<AStudentEvaluation> selections) {
            // Subtracts header views so the lookup key is the data position, the same key that
            // onItemChildClick stores.
            return selections.get(holder.getLayoutPosition() - getHeaderLayoutCount()) == null ? View.GONE : View.VISIBLE;
        }

        private void applyItemSize(CXBaseViewHolder holder) {
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            ViewGroup.MarginLayoutParams containerParams =
                    (ViewGroup.MarginLayoutParams) holder.itemView.findViewById(R.id.ll_item_container).getLayoutParams();
            // The cell is made square at itemSize, with extra height for the container's top
            // margin so the visible box stays square.
            layoutParams.height = itemSize + containerParams.topMargin;
            layoutParams.width = itemSize;
        }
    }

    class EvaluationSpanLookup extends GridLayoutManager.SpanSizeLookup {
        private int columns;
        private List items;

        public EvaluationSpanLookup(int spanCount) {
            this.columns = spanCount;
        }

        public void setItems(List items) {
            this.items = items;
        }

        @Override
        public int getSpanSize(int position) {
            // When no items are set, every position takes the full row; otherwise only PairItem
            // headers do, e.g. with 3 columns a header returns 3 and a medal returns 1.
            return this.items == null || PairItem.class.isInstance(items.get(position)) ? columns : 1;
        }
    }

    public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        /**
         * Collects the adapter positions of full-width header rows as they get offsets; the list
         * is never cleared, so it keeps positions seen under either tab.
         */
        private List<Integer> childPositions = new ArrayList<>();

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            //这里需要获得：当前item位置，有多少列数(不包含第一类row），当前item所属第几大组，该组入组节点行index
            int position = parent.getChildAdapterPosition(view);
            GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
            int totalCount = state.getItemCount();
            int spanCount = layoutManager.getSpanCount();
            // Position at which the grid's last full row would start if the items filled it; with
            // 8 items and 3 columns it is 5.
            int lastRowIndex = totalCount - spanCount;

            int spanSize = layoutManager.getSpanSizeLookup().getSpanSize(position);
            //description为分割item
            if (spanCount == spanSize) {

                // A position is recorded only once, because offsets are asked for again on every
                // layout.
                if (!childPositions.contains(position)) {
                    childPositions.add(position);
                }

                if (position == 0) {
                    //给文字或不同类地点标签加上paddingtop
                    view.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.dimen_40), 0, getResources().getDimensionPixelOffset(R.dimen.dimen_30));
                } else {
                    //给文字或不同类地点标签加上paddingtop
                    view.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.dimen_34), 0, getResources().getDimensionPixelOffset(R.dimen.dimen_30));
                }

            } else {
                //lastDescription，寻找距离自己左边最近的一个分割节点index
                int lastDescription = 0;
                // Picks the largest header position below this cell, i.e. the header of the group
                // the cell belongs to; with headers at 0 and 4, cell 6 gets 4.
                for (Integer childPos : childPositions) {
                    if (position > childPos) {
                        if (lastDescription <= childPos) {
                            lastDescription = childPos;
                        }
                    }
                }

                int bottom = ViewUtil.dpToPx(parent.getContext(), 3);
                //如果当前index为既是最下排，又是当前组新的一排，或者全是最下排节点bottom设为10
                if ((position == lastRowIndex && ((position - lastDescription - 1) % spanCount) == 0) || position > lastRowIndex) {
                    bottom = ViewUtil.dpToPx(parent.getContext(), 10);
                }

                // Every medal cell gets an 8 dp right gap, matching the 8 dp per gap subtracted
                // when itemSize is computed.
                outRect.set(0, 0, ViewUtil.dpToPx(parent.getContext(), 8), bottom);
            }

        }
    }

    private EvaluationAdapter adapter;
    /**
     * Outer list from the view model: index 0 holds the praise items and index 1 the improvement
     * items, each mixing PairItem headers and AStudentEvaluation medals.
     */
    private List evaluationLists;
    private EvaluationSpanLookup spanLookup;
    /**
     * Active tab as a view type: 2 for praise, 3 for improvement; the view-type delegate, the
     * click handler and the data binding all read it.
     */
    private int currentType;
    /**
     * Selected praise medals keyed by adapter position; null until the first data load, and
     * replaced with a new empty array whenever data is bound.
     */
    private SparseArray<AStudentEvaluation> praiseSelections;
    private SparseArray<AStudentEvaluation> improvementSelections;
    /**
     * Pixel width of a medal cell, computed once in setupRecyclerView and capped at 109 dp.
     */
    private int itemSize;
    /**
     * Created lazily on the first leave attempt that has unsaved input, then reused.
     */
    private AlertDialogView confirmDialog;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_student_evaluation_create;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getTitleBar()
                .setBackVisible(true)
                .setTitle(getString(R.string.student_evaluation_create))
                .setSubtitle(group.getName())
                .setRightButtonVisible(true)
                .setRightButton(getString(R.string.publish), this);

        selectedPeopleText.setText(buildSelectedNames());

        // Set before the grid is built and before data arrives, so the first list shown and the
        // first cells bound use the praise tab.
        currentType = 2;
        addDividers(contentLayout);
        setupEditText();
        setupTabs();
        setupRecyclerView();

        headerScrollView.setViewRes(new int[]{R.id.feed_content});
        // The header scroll view gets the grid from this fragment's ScrollableContainer method,
        // which returns the recycler view.
        headerScrollView.setCurrentScrollableContainer(this);

        getViewModel(StudentEvaluationViewModel.class)
                .fetchEvaluations(group.getSchoolId(), group.getGroupNo())
                .getResult()
                .observe(this, new CXResponseObserver<List>() {
                    @Override
                    public void onData(List result) {
                        handleList(result);
                    }

                    private void handleList(List result) {
                        // An empty or missing response leaves the grid empty and both selection
                        // arrays null, so publishing is refused with the medal toast.
                        if (result == null || result.isEmpty()) {
                            return;
                        }

                        bindEvaluations(result);
                    }
                });
    }

    private void bindEvaluations(List evaluationList) {
        praiseSelections = new SparseArray<>();
        improvementSelections = new SparseArray<>();

        evaluationLists = evaluationList;
        // Index 0 holds the praise list and index 1 the improvement list, matching the tab
        // positions. The list shown is the one for the currently selected tab.
        List items = (List) evaluationList.get(currentType == 3 ? 1 : 0);
        adapter.setNewData(items);
        spanLookup.setItems(items);
    }

    @Override
    public void onClick(View view) {
        // Only the title bar's publish button is handled here; at least one medal must be selected
        // in either tab.
        if (view.getId() == R.id.title_bar_right_btn) {
            if ((praiseSelections == null || praiseSelections.size() == 0) &&
                    (improvementSelections == null || improvementSelections.size() == 0)) {
                showShortToast(R.string.student_evaluation_medal);
                return;
            }

            FeedRepository.PublishRequest request = new FeedRepository.PublishRequest();
            request.setFeedBean(buildPublishRequest());

            showProgress(R.string.publishing, false);
            getViewModel(StudentEvaluationViewModel.class)
                    .publishFeed(request)
                    .getResult()
                    .observe(this, new CXResponseObserver<FeedRepository.PublishResult>() {
                        @Override
                        public void onData(FeedRepository.PublishResult result) {
                            handlePublishResult(result);
                        }

                        private void handlePublishResult(FeedRepository.PublishResult result) {
                            // On success the screen closes with a null result intent, and the
                            // progress dialog is dismissed only afterwards.
                            finishWithResult((Intent) null);
                            dismissProgress();
                        }

                        @Override
                        public void handleError(Resource error) {
                            // On failure the base error handling runs first and the screen stays
                            // open with its selections.
                            super.handleError(error);
                            dismissProgress();
                        }
                    });
        }
    }

    private String buildSelectedNames() {
        StringBuilder builder = new StringBuilder();

        for (AGroupMember people : members) {
            builder.append(" ");
            builder.append("＠");
            builder.append(people.getUserName());
        }
        // Removes the leading space that the loop puts before the first name, e.g. " ＠A ＠B"
        // becomes "＠A ＠B"; with no members the builder is empty and delete leaves it empty.
        return builder.delete(0, 1).toString();
    }

    private void setupRecyclerView() {
        recyclerView.setAddPaddingTop(false);
        recyclerView.setAddPaddingBottom(false);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        int paddingLeft = ViewUtil.dpToPx(getContext(), 10);
        // Only a 10 dp left padding is set; the right side is spaced by each cell's 8 dp right
        // offset from the decoration.
        recyclerView.setPadding(paddingLeft, 0, 0, 0);

        adapter = new EvaluationAdapter(null);
        EvaluationMultiTypeDelegate multiTypeDelegate = new EvaluationMultiTypeDelegate();
        multiTypeDelegate.registerItemType(1, R.layout.evaluation_first_category_layout);
        multiTypeDelegate.registerItemType(2, R.layout.student_evaluation_create_recycle_item);
        multiTypeDelegate.registerItemType(3, R.layout.student_evaluation_create_recycle_item);
        adapter.setMultiTypeDelegate(multiTypeDelegate);

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        adapter.setOnItemChildClickListener(this);

        // The lookup takes its column count from the layout manager, so header rows always span
        // exactly the grid's width.
        spanLookup = new EvaluationSpanLookup(layoutManager.getSpanCount());
        layoutManager.setSpanSizeLookup(spanLookup);

        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new GridSpacingDecoration());
        recyclerView.setLayoutManager(layoutManager);

        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int maxSize = ViewUtil.dpToPx(getContext(), 109);

        // Screen width minus padding and two 8 dp gaps, split over 3 columns; for example, a 1080
        // px screen at 3 px per dp gives (1080 - 30 - 48) / 3 = 334, which the cap lowers to 327.
        itemSize = Math.round((float) (screenWidth - recyclerView.getPaddingLeft() - recyclerView.getPaddingRight() -
                                    (layoutManager.getSpanCount() - 1) * ViewUtil.dpToPx(getContext(), 8)) / layoutManager.getSpanCount());
        if (itemSize > maxSize) {
            itemSize = maxSize;
        }
    }

    private void setupEditText() {
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.setHint(R.string.student_evaluation_inputcontent);
        editText.setMinHeight(getResources().getDimensionPixelOffset(R.dimen.dimen_214));
        editText.setFilters(new InputFilter[]{new LengthInputFilter(1000)});
    }

    private void setupTabs() {
        tabLayout.addTab(tabLayout.newTab().setText(R.string.student_evaluation_praise), 0);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.student_evaluation_improvement), 1);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();

                // Tab position maps to view type (0 to 2, 1 to 3) before the data swap, so newly
                // bound cells get the matching colours and selection array.
                currentType = position == 0 ? 2 : 3;
                // A tab switch before data arrives only records the type; bindEvaluations later
                // shows the list for that type.
                if (evaluationLists == null) {
                    return;
                }
                List newDatas = (List) evaluationLists.get(position);

                // The span lookup is updated before the adapter so that the new layout measures
                // header spans against the new list.
                spanLookup.setItems(newDatas);
                adapter.setNewData(newDatas);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private FeedBean buildPublishRequest() {
        List<AppraiseCategory.Medal> medals = new ArrayList<>();
        // Praise medals come first, then improvement medals, each in ascending position order
        // because SparseArray iterates by key.
        collectMedals(medals, praiseSelections);
        collectMedals(medals, improvementSelections);

        String content = editText.getText().toString().trim();

        FeedBean bean = new FeedBean();
        bean.setType("1001");
        bean.setSortKey(IdGenerator.newUuid());
        bean.setContent(content);

        FeedJson jsonData = new FeedJson();
        jsonData.setMedals(medals);
        bean.setJsonObject(jsonData);

        List<AGroup> linkGroups = new ArrayList<>();
        linkGroups.add(group);
        bean.setLinkedGroups(linkGroups);

        List<String> userIds = new ArrayList<>();
        for (AGroupMember info : members) {
            userIds.add(info.getUserId());
        }
        // Tags carry the user ids of all preselected members, and the group is linked, so the post
        // is addressed to exactly those people.
        bean.setTags(userIds);
        return bean;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter quickAdapter, View view, int position) {
        // The position is passed straight in as the selection key, which matches the
        // header-adjusted position used when cells are bound.
        AStudentEvaluation studentEvaluation = (AStudentEvaluation) quickAdapter.getItem(position);
        int visibility = View.GONE;
        if (2 == currentType) {
            toggleSelection(praiseSelections, position, studentEvaluation);
            if (praiseSelections.get(position) != null) {
                visibility = View.VISIBLE;
            }

        } else if (3 == currentType) {
            toggleSelection(improvementSelections, position, studentEvaluation);
            if (improvementSelections.get(position) != null) {
                visibility = View.VISIBLE;
            }
        }

        // The marker on the tapped cell is updated directly instead of rebinding it, and it
        // reflects the state after the toggle.
        view.findViewById(R.id.img_selected).setVisibility(visibility);
    }

    @Override
    public View notifyRefreshListeners() {
        return this.recyclerView;
    }

    @Override
    public boolean isDisposed() {
        // Leaving is allowed without a prompt only when the text box is empty and neither tab has
        // a selection; otherwise the dialog is shown and true blocks the leave.
        if (editText == null || editText.length() <= 0) {
            if (praiseSelections == null || praiseSelections.size() <= 0) {
                if (improvementSelections == null || improvementSelections.size() <= 0) {
                    return false;
                }
            }
        }

        if (confirmDialog == null) {
            confirmDialog = ViewUtil.showCancelEditAlert(getActivity(), this);
        }

        confirmDialog.show();
        return true;
    }

    private void collectMedals(List<AppraiseCategory.Medal> medals, SparseArray<AStudentEvaluation> studentEvaluations) {
        if (studentEvaluations == null || studentEvaluations.size() == 0) {
            return;
        }

        int size = studentEvaluations.size();
        for (int i = 0; i < size; ++i) {
            // Each selected evaluation contributes its medal data object, so two selected
            // positions always add two entries.
            medals.add(studentEvaluations.valueAt(i).getMedalData());
        }
    }

    private void addDividers(LinearLayout layout) {
        int lineHeight = getResources().getDimensionPixelSize(R.dimen.divider_height);

        // The child count is read once, so each inserted divider pushes one original child past
        // the loop's range.
        int count = layout.getChildCount();
        for (int i = 0; i < count; ++i) {
            View childView = layout.getChildAt(i);
            int id = childView.getId();
            if (R.id.feed_content == id || R.id.txt_seleted_people_name == id) {
                View view = new View(getContext());
                view.setBackgroundColor(0xffECECEC);
                // A match-parent divider goes directly after the content field and after the
                // selected-names text; the next pass then meets the new divider, which matches
                // neither id.
                layout.addView(view, i + 1, new LinearLayout.LayoutParams(-1, lineHeight));
            }
        }
    }

    private void toggleSelection(SparseArray<AStudentEvaluation> selections, int position, AStudentEvaluation studentEvaluation) {
        // The same position tapped twice returns to unselected, and the entry is removed rather
        // than set to null.
        if (selections.get(position) != null) {
            selections.remove(position);
        } else {
            selections.put(position, studentEvaluation);
        }
    }
}
