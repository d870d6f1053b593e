/*
 * Base screen for showing or entering one class evaluation as a list that mixes category headers
 * with rating rows, where evaluationType decides the kind of each row. The evaluation, classId,
 * fallbackName, createMode, evaluationType and starCount fields, plus the recyclerView and
 * evaluationStub views, must hold values before onActivityCreated runs, because the title, the
 * load request and the view holders read them. onActivityCreated configures the list, a divider
 * drawn only for score rows, and the mapping from row type to layout. ItemTypeAdapter picks each
 * item's type, and ClassEvaluationBaseAdatper builds a row's widgets once per holder and then
 * rebinds values per item. In create mode the rows are editable, and the score, rating and
 * selection hooks defined here do nothing.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrevia.binding.api.Binding;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.arch.NetworkBoundResource;
import com.lorrevia.cxiao.bean.EvaluationHolder;
import com.lorrevia.cxiao.bean.PairItem;
import com.lorrevia.cxiao.bean.base.AEvaluation;
import com.lorrevia.cxiao.ui.base.BaseFragment;
import com.lorrevia.cxiao.ui.view.ApraisingView;
import com.lorrevia.cxiao.ui.view.CXRatingBar;
import com.lorrevia.cxiao.ui.view.CXRecyclerView;
import com.lorrevia.cxiao.ui.view.FilteredDividerItemDecoration;
import com.lorrevia.cxiao.ui.view.PrefItemView;
import com.lorrevia.cxiao.ui.view.adapter.CXBaseQuickAdapter;
import com.lorrevia.cxiao.ui.view.adapter.CXBaseViewHolder;
import com.lorrevia.cxiao.ui.view.adapter.ViewTypeDelegate;
import com.lorrevia.cxiao.ui.view.picker.CountPicker;
import com.lorrevia.cxiao.ui.view.picker.PickerBase;
import com.lorrevia.cxiao.ui.view.picker.PickerCallback;
import com.lorrevia.cxiao.ui.viewmodel.ClassEvaluationViewModel;
import com.lorrevia.cxiao.util.DateFormatter;
import com.lorrevia.cxiao.util.Disposable;
import com.lorrevia.cxiao.util.StringUtil;
import com.lorrevia.cxiao.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 教师对学生的评价基类
 */
@Binding(value = "cebf")
public abstract class ClassEvaluationBaseFragment extends BaseFragment implements
        BaseQuickAdapter.OnItemChildClickListener, ApraisingView.OnSelectedChangeListener,
        CXRatingBar.OnRatingChangeListener , Disposable {

    /**
     * The evaluation being shown. Its name goes into the title, and its group number and unique id
     * go into the load request.
     */
    protected AEvaluation evaluation;
    protected CountPicker countPicker;
    protected CXRecyclerView recyclerView;
    protected ViewStub evaluationStub;
    protected ItemTypeAdapter typeDelegate;
    /**
     * Star count for every star row. It is unboxed in onCreateViewHolder, so it must be set before
     * any type-3 holder is created.
     */
    protected Float starCount;
    /**
     * Used as the subtitle outside create mode, and also passed to the load request.
     */
    protected String fallbackName;
    /**
     * Parsed with Long.valueOf when loading, so it must be a decimal number string.
     */
    protected String classId;
    protected String displayName;
    /**
     * When true, the title uses the create layout, rows become interactive, and the load request
     * gets null instead of "1".
     */
    protected boolean createMode;
    /**
     * Decides the row type of non-header items and the count picker's UI mode.
     */
    protected String evaluationType;
    private FilteredDividerItemDecoration dividerDecoration;
    /**
     * When true, isDisposed finishes the screen instead of reporting false.
     */
    protected boolean hasPendingChanges = false;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_class_evaluation;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // In create mode the title is a fixed string with the evaluation name below it. Otherwise
        // the evaluation name is the title and fallbackName is the subtitle.
        getTitleBar()
                .setTitle(createMode ? getString(R.string.class_evaluation_create) : evaluation.getName())
                .setSubtitle(createMode ? evaluation.getName() : fallbackName)
                .setBackVisible(true)
                .setVisible(true);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (RecyclerView.SCROLL_STATE_DRAGGING == newState ||
                        RecyclerView.SCROLL_STATE_SETTLING == newState) {
                    // 当列表滚动的时候隐藏picker
                    getCountPicker().hide();
                }
            }
        });

        // The returned decoration is kept so that applyDividerColor can swap its drawable later.
        dividerDecoration = ViewUtil.addDividerDecoration(recyclerView, R.drawable.list_item_divider_56);
        // Only view type 2 gets dividers, and none are drawn under the title or star-appraising
        // views registered below.
        ArrayList<Integer> allowedTypeList = new ArrayList(1);
        // 只有计分类的item才显示divider
        allowedTypeList.add(2);
        dividerDecoration.setAllowedViewTypes(allowedTypeList);
        dividerDecoration.addNoDividerViewId(R.id.evaluation_title);
        dividerDecoration.addNoDividerViewId(R.id.ll_star_apprainsing);

        // Types 1 and 3 share one layout, and onCreateViewHolder fills its stub with different
        // content for each type.
        typeDelegate = new ItemTypeAdapter();
        typeDelegate.registerItemType(4, R.layout.evaluation_first_category_layout);
        typeDelegate.registerItemType(1, R.layout.evaluation_start_appraising_item);
        typeDelegate.registerItemType(3, R.layout.evaluation_start_appraising_item);
        typeDelegate.registerItemType(2, R.layout.evaluation_count_item);
    }

    /**
     * The last argument is null in create mode and "1" otherwise. Long.valueOf throws
     * NumberFormatException if classId is not numeric.
     */
    protected NetworkBoundResource<EvaluationHolder> notifyRefreshListeners() {
        return getViewModel(ClassEvaluationViewModel.class).
                loadEvaluation(evaluation.getGroupNo(),
                        evaluation.getUniqueId(),
                        Long.valueOf(classId),
                        fallbackName, createMode ? null : "1");
    }

    protected void applyDividerColor() {
        dividerDecoration.setDrawable(getResources().getDrawable(R.drawable.list_item_divider_20));
    }

    /**
     * Inflates the picker from evaluationStub on first use and caches it. The null check matters
     * because a ViewStub can be inflated only once.
     */
    protected CountPicker getCountPicker() {
        if (countPicker == null) {
            evaluationStub.setLayoutResource(R.layout.evaluation_picker_base_count_layout);
            countPicker = (CountPicker)(evaluationStub.inflate()
                    .findViewById(R.id.count_picker_evaluation));
            countPicker.setCallback(new PickerCallback() {
                @Override
                public void onCancel2(PickerBase picker) {
                    picker.hide();
                }

                @Override
                public void onConfirm(PickerBase p) {
                    // The picker's bound view must carry its AEvaluation as a tag. That item and
                    // the confirmed value go to onScoreChanged before the picker hides.
                    CountPicker picker = (CountPicker)p;
                    float value = picker.getCurrentDate();
                    View view = picker.getBindView();
                    AEvaluation aEvaluation = (AEvaluation)view.getTag();
                    ClassEvaluationBaseFragment.this.onScoreChanged(aEvaluation, view, value);
                    p.hide();
                }
            });

            // The UI mode is set once, when the picker is first built. Any other evaluation type
            // keeps the picker's default mode.
            if ("3003".equals(evaluationType)) {
                countPicker.setUIMode(1);
            } else if ("3004".equals(evaluationType)) {
                countPicker.setUIMode(2);
            }
        }
        return countPicker;
    }

    @Override
    public boolean isDisposed() {
        // Returns true only after finishing with a null result, and only when there are pending
        // changes and the fragment is still attached. Otherwise it does nothing and returns false.
        if (hasPendingChanges && getActivity() != null) {
            finishWithResult(null);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Appends the grade text after the formatted score. For example, if formatScore gives "85",
     * characters 0..2 are dark and 2..3 are light, so only the first character of the grade text
     * is recoloured.
     */
    protected SpannableStringBuilder buildGradeSpan(String recordScore) {
        String count = formatScore(recordScore);
        SpannableStringBuilder span = new SpannableStringBuilder();
        span.append(count);
        span.setSpan(new ForegroundColorSpan(0xFF333333), 0,
                count.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        span.append(getString(R.string.class_evaluation_grade));
        span.setSpan(new ForegroundColorSpan(0xFF999999), count.length(),
                count.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return span;
    }

    protected String formatScore(String recordScore) {
        // Non-numeric input gives an empty string rather than reaching Float.valueOf.
        if (DateFormatter.isNumeric(recordScore)) {
            return DateFormatter.formatFloat(Float.valueOf(recordScore));
        } else {
            return "";
        }
    }

    /**
     * Hook for a score confirmed in the count picker. It does nothing here.
     */
    protected void onScoreChanged(AEvaluation item, View target, float value) {

    }

    // 评价选项被选中时的回调
    @Override
    public void onSelectedChanged(ApraisingView view, Object item, boolean checked) {

    }

    @Override
    public void onRatingChanged(CXRatingBar ratingBar, float value) {

    }

    class ItemTypeAdapter extends ViewTypeDelegate {
        // 4: 一级分类, 3: 星级, 2: 计分, 1: 评优
        @Override
        protected int getItemType(Object item) {
            // Headers are PairItem regardless of evaluationType. Other items map by type: "3003"
            // and "3004" both give 2, and an unknown or null type falls back to 1.
            if (PairItem.class.isInstance(item)) {
                return 4;
            }
            if ("3001".equals(evaluationType)) {
                return 3;
            } else if ("3003".equals(evaluationType)) {
                return 2;
            } else if ("3002".equals(evaluationType)) {
                return 1;
            } else if ("3004".equals(evaluationType)) {
                return 2;
            }

            return 1;
        }
    }

    public class ClassEvaluationBaseAdatper extends CXBaseQuickAdapter {
        /**
         * Both listeners must be set before holders are created, because they are attached only in
         * onCreateViewHolder and never on bind.
         */
        private CXRatingBar.OnRatingChangeListener ratingListener;
        private ApraisingView.OnSelectedChangeListener appraisingListener;
        public ClassEvaluationBaseAdatper(List<Object> data) {
            super(data);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, Object o) {
            bindItem((CXBaseViewHolder)baseViewHolder, o);
        }

        @Override
        public CXBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Type-specific widgets are built here once per holder, so bindItem only updates
            // values when rows are recycled.
            CXBaseViewHolder baseViewHolder = super.onCreateViewHolder(parent, viewType);
            if (4 == viewType) {
                // Headers of score types drop all padding. Other headers keep the layout's
                // padding.
                if ("3003".equals(evaluationType) ||
                        "3004".equals(evaluationType)) {
                    baseViewHolder.itemView.setPadding(0, 0, 0, 0);
                }
            } else if (3 == viewType) {
                // Star rows inflate the rating bar into the shared layout's stub. The bar is
                // clickable, and wired to ratingListener, only in create mode.
                ViewStub vsb = baseViewHolder.getView(R.id.vsb_container_evaluation);
                vsb.setLayoutResource(R.layout.evaluation_start_item);
                View inflated = vsb.inflate();
                CXRatingBar bar = (CXRatingBar)inflated.findViewById(R.id.rating_bar);
                bar.setStarCount(starCount.intValue());
                bar.setClickable(createMode);
                if (createMode && ratingListener != null) {
                    bar.setOnRatingChangeListener(ratingListener);
                }

            } else if (1 == viewType) {
                // Choice rows take R.dimen.dimen_56 as left and right padding and keep the
                // layout's top and bottom padding.
                int padding = getResources().getDimensionPixelOffset(R.dimen.dimen_56);
                baseViewHolder.itemView.setPadding(padding, baseViewHolder.itemView.getPaddingTop(),
                        padding, baseViewHolder.itemView.getPaddingBottom());
                ViewStub vsb = (ViewStub)baseViewHolder.getView(R.id.vsb_container_evaluation);
                vsb.setLayoutResource(R.layout.evaluation_aprainsing_item);
                View inflated = vsb.inflate();
                ApraisingView view = (ApraisingView)inflated.findViewById(R.id.aprainsing_view);
                view.setTouchable(createMode);
                view.populateItems();
                if (createMode && appraisingListener != null) {
                    view.setAprainsingSelectedChangerListener(appraisingListener);
                }
            } else if (2 == viewType) {
                // Score rows report taps on pref_item as item-child clicks only when editable;
                // read-only score rows get no child click.
                if (createMode) {
                    // 只有edit的状态下才支持item点击
                    baseViewHolder.addOnClickListener(R.id.pref_item);
                }
            }

            return baseViewHolder;
        }

        protected void bindItem(CXBaseViewHolder holder, Object item) {
            // Branches on the holder's view type, which must match the item: types 1, 2 and 3 cast
            // the item to AEvaluation, and type 4 casts it to PairItem.
            int type = holder.getItemViewType();
            if (1 == type) {
                AEvaluation baseItem = (AEvaluation)item;
                holder.setText(R.id.second_category, baseItem.getName());

                ApraisingView view = (ApraisingView)holder.getView(R.id.aprainsing_view);
                // The view is re-tagged on every bind, because holders are reused for other items.
                view.setTag(baseItem);

                // Clearing the choice when there is no excellent type keeps a recycled view from
                // showing the previous row's choice.
                if (!StringUtil.isEmpty(baseItem.getExcellentType())) {
                    view.setChooceItemPosition(baseItem.getExcellentType());
                } else {
                    view.clearSelection();
                }
            } else if (4 == type) {
                PairItem pairItem = (PairItem)item;
                holder.setText(R.id.first_category, pairItem.getName());
            } else if (2 == type) {
                AEvaluation baseItem = (AEvaluation)item;
                PrefItemView itemView = (PrefItemView)holder.getView(R.id.pref_item);
                // 老师创建时可以选
                itemView.setKeyText(baseItem.getName()).setArrowVisible(createMode);

                // An empty score sets empty text so that a recycled row does not keep an old
                // value.
                if (!StringUtil.isEmpty(baseItem.getRecordScore())) {
                    itemView.setValueText(buildGradeSpan(baseItem.getRecordScore()));
                } else {
                    itemView.setValueText("");
                }
            } else if (3 == type) {
                AEvaluation baseItem = (AEvaluation)item;
                holder.setText(R.id.second_category, baseItem.getName());
                CXRatingBar ratingBar = (CXRatingBar)holder.getView(R.id.rating_bar);
                ratingBar.setTag(baseItem);

                // A missing or non-numeric star number resets the bar to 0 instead of keeping a
                // recycled value.
                if (DateFormatter.isNumeric(baseItem.getStarNum())) {
                    ratingBar.setStarStep(Float.valueOf(baseItem.getStarNum()));
                } else {
                    ratingBar.setStarStep(0);
                }
            }
        }

        public void setRatingListener(CXRatingBar.OnRatingChangeListener listener) {
            ratingListener = listener;
        }

        public void setAppraisingListener(ApraisingView.OnSelectedChangeListener listener) {
            appraisingListener = listener;
        }
    }
}
