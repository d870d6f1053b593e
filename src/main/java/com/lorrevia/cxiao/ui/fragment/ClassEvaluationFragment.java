/*
 * Builds the class evaluation screen from the holder delivered by the base fragment's refresh
 * result and sends each score, star or choice change back to the server. showEvaluation sets the
 * type, name, list type and default star count, then fills a new adapter with a total score
 * header, an optional spacer header and a remarks footer. Picker, rating and selection callbacks
 * each build an AppraiseItem request and pass it to submitEvaluation. That method calls
 * ClassEvaluationViewModel.saveEvaluation and, on success, rewrites the total header and the
 * changed row. The footer opens either the remarks editor or a dated remark list, depending on
 * createMode.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.arch.CXResponseObserver;
import com.lorrevia.cxiao.arch.Resource;
import com.lorrevia.cxiao.bean.EvaluationHolder;
import com.lorrevia.cxiao.bean.base.AEvaluation;
import com.lorrevia.cxiao.model.entity.AppraiseItem;
import com.lorrevia.cxiao.ui.RouteActivity;
import com.lorrevia.cxiao.ui.view.ApraisingView;
import com.lorrevia.cxiao.ui.view.CXRatingBar;
import com.lorrevia.cxiao.ui.view.PrefItemView;
import com.lorrevia.cxiao.ui.view.adapter.CXBaseViewHolder;
import com.lorrevia.cxiao.ui.viewmodel.ClassEvaluationViewModel;
import com.lorrevia.cxiao.util.DateFormatter;
import com.lorrevia.cxiao.util.StringUtil;

import java.util.Date;
import java.util.List;

public class ClassEvaluationFragment extends ClassEvaluationBaseFragment implements View.OnClickListener{

    private ClassEvaluationAdapter evaluationAdapter;

    /**
     * Copied from the holder's level. The value 1 adds a bottom margin to the total view, decides
     * between the spacer header and the divider colour, and widens the padding of view type 2 rows
     * in the adapter.
     */
    private int listType;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        observeEvaluations();
    }

    private void observeEvaluations() {
        notifyRefreshListeners().getResult().observe(this, new CXResponseObserver<EvaluationHolder>() {
            @Override
            public void onData(EvaluationHolder evaluationHolder) {
                showEvaluation(evaluationHolder);
            }
        });
    }

    private void showEvaluation(EvaluationHolder evaluationHolder) {
        // A null holder keeps whatever adapter is already shown.
        if (evaluationHolder == null) {return;}
        evaluationType = evaluationHolder.getTitle();
        displayName = evaluationHolder.getRemark();
        this.listType = evaluationHolder.getLevel();
        // The description becomes the default star count only when DateFormatter.isNumeric accepts
        // it. For example, "4.5" gives 4.5f, and a non-numeric text falls back to 5.
        this.starCount = DateFormatter.isNumeric(evaluationHolder.getDescription()) ?
                Float.valueOf(evaluationHolder.getDescription()) : 5;
        evaluationAdapter = new ClassEvaluationAdapter(evaluationHolder.getList());
        evaluationAdapter.setMultiTypeDelegate(typeDelegate);
        // The total view must be the first header, because submitEvaluation finds the score text
        // through getHeaderLayout().getChildAt(0).
        evaluationAdapter.addHeaderView(createTotalView(evaluationHolder.getSubtitle(),
                evaluationHolder.getLevel()));
        // At list type 1, type codes 3003 and 3004 get a divider colour instead of the white
        // spacer header. These are also the two codes that set a picker range in onItemChildClick.
        if (1 == this.listType && !"3003".equals(evaluationType) && !"3004".equals(evaluationType)) {
            evaluationAdapter.addHeaderView(createSpacerView());
        }
        if (1 == this.listType && (("3003".equals(evaluationType)) || ("3004".equals(evaluationType)))) {
            applyDividerColor();
        }
        // The footer's click listener is this fragment, so a tap on it lands in onClick.
        evaluationAdapter.addFooterView(createRemarksItem());
        evaluationAdapter.setOnItemChildClickListener(this);
        evaluationAdapter.setRatingListener(this);
        evaluationAdapter.setAppraisingListener(this);
        recyclerView.setAddPaddingTop(false);
        recyclerView.setAddPaddingBottom(false);
        recyclerView.setAdapter(evaluationAdapter);
    }

    /**
     * Uses dimen_20 as the top margin, and also as the bottom margin only when showModel is 1.
     */
    private View createTotalView(String totalScore, int showModel) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int marginTop = getResources().getDimensionPixelOffset(R.dimen.dimen_20);
        params.topMargin = marginTop;
        if (1 == showModel) {
            params.bottomMargin = marginTop;
        }
        View totalView = LayoutInflater.from(getContext())
                .inflate(R.layout.evaluation_total_item, null, false);
        TextView txtScore = totalView.findViewById(R.id.txt_total_score);
        txtScore.setText(formatScore(totalScore));
        totalView.setLayoutParams(params);

        return totalView;
    }

    private View createSpacerView() {
        View spacerView = new View(getContext());
        spacerView.setBackgroundColor(0xFFFFFFFF);
        spacerView.setMinimumHeight(getResources().getDimensionPixelOffset(R.dimen.dimen_40));

        return spacerView;
    }


    private View createRemarksItem() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int marginTop = (int) getResources().getDimension(R.dimen.dimen_20);
        params.topMargin = marginTop;
        params.bottomMargin = marginTop;
        // A fixed height, taken from pref_item_min_height, overrides the WRAP_CONTENT given to the
        // constructor.
        params.height = (int) getResources().getDimension(R.dimen.pref_item_min_height);
        PrefItemView prefItemView = (PrefItemView) LayoutInflater.from(getContext())
                .inflate(R.layout.pref_key_value_arrow_item, null);
        prefItemView.setKeyText(getString(R.string.class_evaluation_remarks))
                .setArrowVisible(true)
                .setItemClickListener(this);
        prefItemView.setLayoutParams(params);
        return prefItemView;
    }

    @Override
    public void onClick(View view) {
        // In create mode the remarks editor opens with displayName as "group_no" and classId as
        // "school_id". Otherwise fallbackName is parsed as a date, and the tap does nothing when
        // parsing returns null.
        if (createMode) {
            Intent intent = RouteActivity.newIntent(getContext(),
                    ClassEvaluationRemarksFragment.class);
            intent.putExtra("group_no", displayName);
            intent.putExtra("school_id", classId);
            startActivity(intent);
        } else {
            Date date = DateFormatter.parseYyyyyMmDd(fallbackName);
            if (date != null) {
                Intent remarkList = ClassEvaluationRemarkListFragment
                        .buildIntent(getActivity(), displayName, DateFormatter.formatGmt(date));
                startActivity(remarkList);
            }
        }
    }

    @Override
    protected void onScoreChanged(AEvaluation evaluation, final View v, float score) {
        AppraiseItem appraiseItem = evaluation.getChildItem();
        AppraiseItem request = createEvaluationRequest();
        request.getAppraiseRecord().setScore(String.valueOf(score));
        if (null != appraiseItem.getAppraiseRecord()) {
            request.getAppraiseRecord().setUuid(appraiseItem.getAppraiseRecord().getUuid());
        }
        request.setUniqueId(appraiseItem.getUniqueId());
        submitEvaluation(evaluation, v, request);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Only pref_item children react. The picker starts from the row's recorded score, or from
        // 0 when that score is not numeric.
        if (R.id.pref_item == view.getId()) {
            AEvaluation evaluation = (AEvaluation) adapter.getItem(position);
            getCountPicker().setSelecteValue(DateFormatter.isNumeric(evaluation.getRecordScore()) ?
                    Float.valueOf(evaluation.getRecordScore()) : 0);
            getCountPicker().setBindView(view);
            // Tagging the clicked view with its evaluation lets the picker's bound view lead back
            // to the row.
            view.setTag(evaluation);
            if ("3003".equals(evaluationType)) {
                // For 3003 the range runs from the first ItemScore's score down to 0, with a
                // maximum of 10 when that score is not numeric. An empty or null list leaves the
                // picker's previous range in place.
                if (evaluation.getItemScore() != null && (!evaluation.getItemScore().isEmpty())) {
                    getCountPicker().setRange(DateFormatter.isNumeric(evaluation.getItemScore().get(0).getScore()
                            ) ? Integer.valueOf(evaluation.getItemScore().get(0).getScore()) : 10,
                            0);
                }
            } else if ("3004".equals(evaluationType)) {
                getCountPicker().setSelecteValue(0f);
                // For 3004 the bounds come from the "max" and "min" keys, with the min negated.
                // For example, max "5" and min "3" give setRange(5, -3).
                String maxCount = "";
                String minCount = "";
                if (evaluation.getItemScore() == null) {return;}
                for (AppraiseItem.ItemScore itemScore : evaluation.getItemScore()) {
                    if ("max".equals(itemScore.getKey())) {
                        maxCount = itemScore.getScore();
                    } else if ("min".equals(itemScore.getKey())) {
                        minCount = "-" + itemScore.getScore();
                    }
                }
                // A missing or non-numeric bound returns before show(), so no picker appears for
                // that row.
                if (StringUtil.isEmpty(maxCount) || StringUtil.isEmpty(minCount)
                        || !DateFormatter.isNumeric(maxCount) || !DateFormatter.isNumeric(minCount)) {
                    return;
                }
                getCountPicker().setRange(Integer.valueOf(maxCount), Integer.valueOf(minCount));
            }
            getCountPicker().show();
            // The list position is shifted past the headers. With 2 headers, item 3 scrolls to 5.
            int scrollPos = position >= 0 ?
                    position + adapter.getHeaderLayoutCount() : 0;
            recyclerView.getLayoutManager().scrollToPosition(scrollPos);
        }
    }

    @Override
    public void onRatingChanged(CXRatingBar ratingBar, float newRating) {
        // A rating bar without an evaluation tag is ignored.
        AEvaluation evaluation = (AEvaluation) ratingBar.getTag();
        if (null != evaluation) {
            AppraiseItem appraiseItem = evaluation.getChildItem();
            AppraiseItem request = createEvaluationRequest();
            // The new rating is sent as text, so 3.5f becomes "3.5". Only the star number is set
            // on the fresh record.
            request.getAppraiseRecord().setStarNum(String.valueOf(newRating));
            request.setUniqueId(appraiseItem.getUniqueId());
            if (null != appraiseItem.getAppraiseRecord()) {
                request.getAppraiseRecord().setUuid(appraiseItem.getAppraiseRecord().getUuid());
            }
            submitEvaluation(evaluation, ratingBar, request);
        }
    }

    @Override
    public void onSelectedChanged(ApraisingView apraisingView, Object data, boolean isSelected) {
        AEvaluation evaluation = (AEvaluation) apraisingView.getTag();
        if (null != evaluation) {
            AppraiseItem appraiseItem = evaluation.getChildItem();
            AppraiseItem request = createEvaluationRequest();
            // The selected data must be a String, because it is cast directly into the record's
            // excellent type.
            request.getAppraiseRecord().setExcellentType((String) data);
            request.setUniqueId(appraiseItem.getUniqueId());
            if (null != appraiseItem.getAppraiseRecord()) {
                request.getAppraiseRecord().setUuid(appraiseItem.getAppraiseRecord().getUuid());
            }
            submitEvaluation(evaluation, apraisingView, request);
        }
    }

    private void submitEvaluation(final AEvaluation evaluation, final View view, AppraiseItem request) {
        // The flag is raised before the request is sent, so it stays set even if the save fails.
        hasPendingChanges = true;
        getViewModel(ClassEvaluationViewModel.class)
                .saveEvaluation(evaluationType, displayName, request).getResult()
                .observe(this, new CXResponseObserver<EvaluationHolder>() {
                    @Override
                    public void onData(EvaluationHolder evaluationHolder) {
                        ClassEvaluationFragment.this.showShortToast(R.string.action_succeed);
                        // Reads the first header, which is the view added by createTotalView, and
                        // shows the new total from the response subtitle.
                        TextView totalView = evaluationAdapter.getHeaderLayout().getChildAt(0)
                                .findViewById(R.id.txt_total_score);
                        totalView.setText(formatScore(evaluationHolder.getSubtitle()));
                        // A row that is no longer in the adapter's data is skipped. After the
                        // total has been updated, nothing else is refreshed.
                        int position = evaluationAdapter.getData().indexOf(evaluation);
                        if (position == -1) {return;}
                        // Only the first AEvaluation in the response is used. Its appraise record
                        // replaces the row's record, and the loop then stops.
                        for (Object obj : evaluationHolder.getList()) {
                            if (!(AEvaluation.class.isInstance(obj))) {continue;}
                            AEvaluation evaluation1 = (AEvaluation) obj;
                            evaluation.getChildItem().setAppraiseRecord(evaluation1.getChildItem().getAppraiseRecord());
                            view.setTag(evaluation);
                            // Data indices are shifted by the header count to get adapter
                            // positions. For example, with one header, data index 0 refreshes
                            // position 1.
                            evaluationAdapter.notifyItemChanged(position + evaluationAdapter.getHeaderLayoutCount());
                            break;
                        }
                    }

                    @Override
                    public void handleError(Resource<EvaluationHolder> resource) {
                        super.handleError(resource);
                        int position = evaluationAdapter.getData().indexOf(evaluation);
                        if (position == -1) {return;}
                        // On failure the row's record is left as it was, so redrawing it resets
                        // the control to the stored value.
                        evaluationAdapter.notifyItemChanged(position + evaluationAdapter.getHeaderLayoutCount());
                    }
                });
    }

    /**
     * Creates the record up front so that callers can set fields on getAppraiseRecord() without
     * checking for null.
     */
    protected AppraiseItem createEvaluationRequest() {
        AppraiseItem appraiseItem = new AppraiseItem();
        appraiseItem.setAppraiseRecord(new AppraiseItem.AppraiseRecord());
        return appraiseItem;
    }

    class ClassEvaluationAdapter extends ClassEvaluationBaseAdatper {

        public ClassEvaluationAdapter(List<Object> data) {
            super(data);
        }

        @Override
        public CXBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            CXBaseViewHolder holder = super.onCreateViewHolder(parent, viewType);
            // Only view type 2 at list type 1 gets horizontal padding of dimen_20 on its pref_item
            // view, and its vertical padding is set to zero.
            if (2 == viewType && 1 == listType) {
                View prefView = holder.getView(R.id.pref_item);
                if (null != prefView) {
                    int margin = getResources().getDimensionPixelOffset(R.dimen.dimen_20);
                    prefView.setPadding(margin, 0, margin, 0);
                }
            }
            return holder;
        }
    }

}
