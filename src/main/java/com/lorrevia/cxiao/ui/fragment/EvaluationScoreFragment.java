/*
 * Score-entry screen for the entries of one evaluation item. It builds on
 * ClassEvaluationBaseFragment, whose starCount, evaluationType, typeDelegate, hasPendingChanges
 * and count picker it uses. The load result from notifyRefreshListeners is bound once it arrives:
 * the holder's remark sets the star count, its title sets the evaluation type, and its tag sets
 * the subject id. For types "3003" and "3004" the holder's item scores set the picker range, and
 * types "3001" and "3002" get a blank header. Edits arrive from three sources: the count picker
 * (through onScoreChanged), a rating bar, or an appraising view. Each edit submits a fresh
 * AppraiseGroup through ClassEvaluationViewModel, then writes the returned record back into the
 * entry and redraws its row.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.arch.CXResponseObserver;
import com.lorrevia.cxiao.arch.Resource;
import com.lorrevia.cxiao.bean.EvaluationHolder;
import com.lorrevia.cxiao.bean.base.AEvaluation;
import com.lorrevia.cxiao.model.entity.AppraiseItem.AppraiseRecord;
import com.lorrevia.cxiao.model.entity.AppraiseItem.ItemScore;
import com.lorrevia.cxiao.model.entity.AppraiseGroup;
import com.lorrevia.cxiao.ui.view.ApraisingView;
import com.lorrevia.cxiao.ui.view.CXRatingBar;
import com.lorrevia.cxiao.ui.view.adapter.CXBaseViewHolder;
import com.lorrevia.cxiao.ui.viewmodel.ClassEvaluationViewModel;
import com.lorrevia.cxiao.util.DateFormatter;

import java.util.List;

/**
 * 班级评价，评分页面
 */
public class EvaluationScoreFragment extends ClassEvaluationBaseFragment {

    /**
     * The adapter is rebuilt on every bind, and submitScore reads it to find a row's index.
     */
    private EvaluationScoreAdapter evaluationAdapter;
    private String subjectId;
    /**
     * Picker bounds. Type "3004" uses both, and other types use maxValue with 0 as the other
     * bound. Both stay 0 until a matching item score is read.
     */
    private int maxValue;
    private int minValue;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        recyclerView.setAddPaddingTop(true);
        recyclerView.setAddPaddingBottom(true);
        notifyRefreshListeners().getResult().observe(this, new CXResponseObserver() {
            @Override
            public void onData(Object data) {
                bindEvaluationData((EvaluationHolder) data);
            }
        });
    }

    private void bindEvaluationData(EvaluationHolder evaluationData) {
        if (evaluationData == null) {
            return;
        }
        // A numeric remark becomes the star count, for example "3" gives 3.0f. Anything else gives
        // 5.
        starCount = DateFormatter.isNumeric(evaluationData.getRemark()) ?
                Float.valueOf(evaluationData.getRemark()) : 5.0f;
        evaluationType = evaluationData.getTitle();
        subjectId = evaluationData.getTag();
        evaluationAdapter = new EvaluationScoreAdapter(evaluationData.getList());
        evaluationAdapter.setMultiTypeDelegate(typeDelegate);
        evaluationAdapter.setRatingListener(this);
        evaluationAdapter.setAppraisingListener(this);
        evaluationAdapter.setOnItemChildClickListener(this);
        applyDividerColor();
        if ("3003".equals(evaluationType) ||
                "3004".equals(evaluationType)) {
            applyDividerColor();
        }
        if ("3004".equals(evaluationType)) {
            // A null item list is iterated as empty. Non-numeric scores are skipped and leave the
            // previous bound in place. The "min" score is stored negated: items max "10" and min
            // "5" give a range of 10 to -5.
            for (ItemScore itemScore : evaluationData.getItems() != null ?
                    evaluationData.getItems() : new java.util.ArrayList<ItemScore>()) {
                if (DateFormatter.isNumeric(itemScore.getScore())) {
                    if ("max".equals(itemScore.getKey())) {
                        maxValue = Integer.valueOf(itemScore.getScore());
                    } else if ("min".equals(itemScore.getKey())) {
                        minValue = -Integer.valueOf(itemScore.getScore());
                    }
                }
            }
        } else if ("3003".equals(evaluationType)) {
            // For "3003" only the first item's score is read, as the upper bound. For example "20"
            // gives a picker from 20 to 0.
            if ((evaluationData.getItems() != null) &&
                    !evaluationData.getItems().isEmpty() &&
                    DateFormatter.isNumeric(evaluationData.getItems().get(0).getScore())) {
                maxValue = Integer.valueOf(evaluationData.getItems().get(0).getScore());
            }
        } else if ("3001".equals(evaluationType) ||
                "3002".equals(evaluationType)) {
            // "3001" and "3002" get a white spacer header dimen_40 tall. It adds one to the header
            // count that later position maths uses.
            evaluationAdapter.setHeaderView(createHeaderView());
        }
        recyclerView.setAdapter(evaluationAdapter);
    }

    private View createHeaderView() {
        View view = new View(getContext());
        view.setBackgroundColor(Color.WHITE);
        view.setMinimumHeight(getResources().getDimensionPixelOffset(R.dimen.dimen_40));
        return view;
    }

    @Override
    protected void onScoreChanged(final AEvaluation oe, View associateView, float value) {
        // A new group carries over the original group number and, when a record already exists,
        // its uuid. The submission then points at the same group and record.
        AppraiseGroup originalGroup = oe.getEvaluationGroupData();
        AppraiseGroup appraiseGroup = buildEvaluationGroupData();
        appraiseGroup.setGroupNo(originalGroup.getGroupNo());
        if (originalGroup.getAppraiseRecord() != null) {
            appraiseGroup.getAppraiseRecord().setUuid(
                    originalGroup.getAppraiseRecord().getUuid()
            );
        }
        // The picker value is sent as text, for example 3.0f becomes "3.0".
        appraiseGroup.getAppraiseRecord().setScore(String.valueOf(value));
        submitScore(oe, associateView, appraiseGroup);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (R.id.pref_item == view.getId()) {
            AEvaluation oe = (AEvaluation) adapter.getItem(position);
            // The picker opens on the recorded score when it is numeric, and on 0 otherwise. For
            // "3004" it is set back to 0 after the range is applied.
            getCountPicker().setSelecteValue(
                    DateFormatter.isNumeric(oe.getRecordScore()) ?
                            Float.valueOf(oe.getRecordScore()) : 0
            );
            getCountPicker().setBindView(view);
            // The tapped row's view carries the entry as its tag and is handed to the picker as
            // its bound view.
            view.setTag(oe);
            if ("3004".equals(evaluationType)) {
                getCountPicker().setRange(maxValue, minValue);
                getCountPicker().setSelecteValue(0);
            } else {
                getCountPicker().setRange(maxValue, 0);
            }
            getCountPicker().show();
            // The data index is turned into a layout position by adding the header count. Example:
            // index 2 with the spacer header scrolls to position 3.
            int itemPosition = position;
            if (itemPosition >= 0) {
                itemPosition += adapter.getHeaderLayoutCount();
            }
            recyclerView.getLayoutManager().scrollToPosition(itemPosition);
        }
    }

    @Override
    public void onSelectedChanged(ApraisingView apraisingView, Object o, boolean selected) {
        // A view with no entry tag submits nothing.
        AEvaluation oe = (AEvaluation) apraisingView.getTag();
        if (oe != null) {
            AppraiseGroup originalGroup = oe.getEvaluationGroupData();
            AppraiseGroup appraiseGroup = buildEvaluationGroupData();
            appraiseGroup.setGroupNo(originalGroup.getGroupNo());
            appraiseGroup.getAppraiseRecord().setExcellentType((String) o);
            if (originalGroup.getAppraiseRecord() != null) {
                appraiseGroup.getAppraiseRecord().setUuid(
                        originalGroup.getAppraiseRecord().getUuid()
                );
            }
            submitScore(oe, apraisingView, appraiseGroup);
        }
    }

    @Override
    public void onRatingChanged(CXRatingBar ratingBar, float value) {
        AEvaluation oe = (AEvaluation) ratingBar.getTag();
        if (oe != null) {
            AppraiseGroup originalGroup = oe.getEvaluationGroupData();
            AppraiseGroup appraiseGroup = buildEvaluationGroupData();
            // The rating value is sent as a star number string, for example 4.0f becomes "4.0".
            appraiseGroup.getAppraiseRecord().setStarNum(String.valueOf(value));
            appraiseGroup.setGroupNo(originalGroup.getGroupNo());
            if (originalGroup.getAppraiseRecord() != null) {
                appraiseGroup.getAppraiseRecord().setUuid(
                        originalGroup.getAppraiseRecord().getUuid()
                );
            }
            submitScore(oe, ratingBar, appraiseGroup);
        }
    }

    private void submitScore(final AEvaluation item, final View view, AppraiseGroup group) {
        // Set before the request is sent, so it also stays set when the request fails.
        hasPendingChanges = true;
        getViewModel(ClassEvaluationViewModel.class)
                .submitAppraise(evaluationType, subjectId, group)
                .getResult().observe(this, new CXResponseObserver() {
            @Override
            public void onData(Object data) {
                onScoreSubmitted((EvaluationHolder) data);
            }

            public void onScoreSubmitted(EvaluationHolder data) {
                showShortToast(R.string.action_succeed);
                // The entry is looked up in the adapter's current data. If the data was replaced
                // since the edit began, it is not found and nothing is redrawn.
                int oeIdx = evaluationAdapter.getData().indexOf(item);
                if (oeIdx == -1) {
                    return;
                }
                // Only the first AEvaluation in the response is used. Its record replaces the
                // entry's record, and the row is redrawn at its index plus the header count.
                for (Object o : data.getList()) {
                    if (AEvaluation.class.isInstance(o)) {
                        AEvaluation oee = (AEvaluation) o;
                        AppraiseGroup originalGroup = item.getEvaluationGroupData();
                        originalGroup.setAppraiseRecord(oee.getEvaluationGroupData().getAppraiseRecord());
                        view.setTag(item);
                        evaluationAdapter.notifyItemChanged(oeIdx + evaluationAdapter.getHeaderLayoutCount());
                        break;
                    }
                }
            }

            @Override
            public void handleError(Resource data) {
                super.handleError(data);
                // On error, the row is redrawn from the entry's unchanged data, so the widget
                // falls back to the last saved value.
                int oeIdx = evaluationAdapter.getData().indexOf(item);
                if (oeIdx == -1) {
                    return;
                }
                evaluationAdapter.notifyItemChanged(oeIdx + evaluationAdapter.getHeaderLayoutCount());
            }
        });
    }

    /**
     * A fresh group with an empty record, which the callers fill with one changed field plus the
     * ids.
     */
    private AppraiseGroup buildEvaluationGroupData() {
        AppraiseGroup appraiseGroup = new AppraiseGroup();
        appraiseGroup.setAppraiseRecord(new AppraiseRecord());
        return appraiseGroup;
    }

    class EvaluationScoreAdapter extends ClassEvaluationBaseAdatper {

        public EvaluationScoreAdapter(List<Object> data) {
            super(data);
        }

        @Override
        public CXBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            CXBaseViewHolder holder = super.onCreateViewHolder(parent, viewType);
            // Type-2 rows get dimen_20 of left and right padding on pref_item. Top and bottom
            // padding are copied from the item view.
            if (2 == viewType) {
                int padding = getResources().getDimensionPixelOffset(R.dimen.dimen_20);
                holder.itemView.findViewById(R.id.pref_item).setPadding(padding,
                        holder.itemView.getPaddingTop(),
                        padding,
                        holder.itemView.getPaddingBottom());
            }
            return holder;
        }

    }
}
