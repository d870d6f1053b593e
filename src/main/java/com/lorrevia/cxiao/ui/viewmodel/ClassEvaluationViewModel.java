/*
 * Reads one class's evaluation result and saves single scores through the feed data model; each
 * call attaches a fresh resource to this view model. The two save methods build an
 * AppraiseSaveRequest in its two nestings, either by group holding one item or by item holding one
 * group. Both send it through loadFeedDetail.
 */
package com.lorrevia.cxiao.ui.viewmodel;

import com.lorrevia.cxiao.arch.CXBaseViewModel;
import com.lorrevia.cxiao.arch.NetworkBoundResource;
import com.lorrevia.cxiao.bean.EvaluationHolder;
import com.lorrevia.cxiao.model.entity.AppraiseGroup;
import com.lorrevia.cxiao.model.entity.AppraiseItem;
import com.lorrevia.cxiao.model.entity.AppraiseSaveRequest;

import java.util.Collections;

/**
 * One class's evaluation (/evaluation/class/column/result) and the scores given to it
 * (/evaluation/save/class/record). Each call builds a new resource.
 */
public class ClassEvaluationViewModel extends CXBaseViewModel {

    public NetworkBoundResource<EvaluationHolder> loadEvaluation(String groupNo, String itemUuid,
            Long schoolId, String date, String isAll) {
        return preferences.getFeedDataModel().loadFeedPageByTime(groupNo, itemUuid, schoolId, date, isAll).attach(this);
    }

    /**
     * Saves one item's score for the group groupNo.
     */
    public NetworkBoundResource<EvaluationHolder> saveEvaluation(String categoryCode, String groupNo, AppraiseItem item) {
        // The nesting is request, then GroupResult, then GroupItems with groupNo and the single
        // item; the item result stays unset.
        AppraiseSaveRequest.GroupItems group = new AppraiseSaveRequest.GroupItems();
        group.setGroupNo(groupNo);
        // singletonList gives an immutable one-element list, so nothing can add items to this
        // request's list.
        group.setItems(Collections.singletonList(item));
        AppraiseSaveRequest.GroupResult result = new AppraiseSaveRequest.GroupResult();
        result.setGroup(group);
        AppraiseSaveRequest request = new AppraiseSaveRequest();
        request.setAppraiseCatagoryCode(categoryCode);
        request.setGroupResult(result);
        return preferences.getFeedDataModel().loadFeedDetail(request).attach(this);
    }

    /**
     * Saves one group's score for the item itemUniqueId.
     */
    public NetworkBoundResource<EvaluationHolder> submitAppraise(String categoryCode, String itemUniqueId, AppraiseGroup group) {
        // This mirrors saveEvaluation: request, then ItemResult, then ItemWithGroups with
        // itemUniqueId and the single group; the group result stays unset.
        AppraiseSaveRequest.ItemWithGroups item = new AppraiseSaveRequest.ItemWithGroups();
        item.setUniqueId(itemUniqueId);
        item.setGroups(Collections.singletonList(group));
        AppraiseSaveRequest.ItemResult result = new AppraiseSaveRequest.ItemResult();
        result.setItem(item);
        AppraiseSaveRequest request = new AppraiseSaveRequest();
        request.setAppraiseCatagoryCode(categoryCode);
        request.setItemResult(result);
        return preferences.getFeedDataModel().loadFeedDetail(request).attach(this);
    }
}
