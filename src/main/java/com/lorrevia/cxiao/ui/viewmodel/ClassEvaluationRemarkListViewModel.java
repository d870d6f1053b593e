package com.lorrevia.cxiao.ui.viewmodel;

import com.lorrevia.cxiao.arch.CXBaseViewModel;
import com.lorrevia.cxiao.arch.NetworkBoundResource;
import com.lorrevia.cxiao.bean.EvaluationHolder;
import com.lorrevia.cxiao.bean.ListData;
import com.lorrevia.cxiao.bean.base.AFeed;
import com.lorrevia.cxiao.model.FeedDataModel;
import com.lorrevia.cxiao.model.FeedRepository;
import com.lorrevia.cxiao.model.entity.AppraiseQuery;
import com.lorrevia.cxiao.model.entity.BaseResponse;
import com.lorrevia.cxiao.model.entity.RemarkList;
import com.lorrevia.cxiao.model.entity.RemarkModifyRequest;

/**
 * Class evaluation remarks: the school's evaluation items to pick from, the remark list of a group
 * (one pager per view model), and publishing, editing or deleting a remark.
 */
public class ClassEvaluationRemarkListViewModel extends CXBaseViewModel {

    private FeedDataModel.FeedListModel remarks;

    public NetworkBoundResource<EvaluationHolder> loadEvaluationItems(String schoolId) {
        return preferences.getFeedDataModel().loadFeedById(schoolId).attach(this);
    }

    /**
     * The first page of remarks for the query.
     */
    public NetworkBoundResource<ListData<AFeed>> loadRemarks(AppraiseQuery query) {
        if (remarks == null) {
            remarks = preferences.getFeedDataModel().createFeedListModel();
            remarks.attach(this);
        }
        remarks.refresh(query);
        return remarks;
    }

    /**
     * The next page of remarks for the query.
     */
    public NetworkBoundResource<ListData<AFeed>> loadRemarkPage(AppraiseQuery query) {
        if (remarks == null) {
            return loadRemarks(query);
        }
        remarks.loadMore(query);
        return remarks;
    }

    public NetworkBoundResource<BaseResponse<RemarkList>> modifyRemark(RemarkModifyRequest request) {
        return preferences.getFeedDataModel().loadFeedList(request).attach(this);
    }

    public NetworkBoundResource<BaseResponse<RemarkList>> publishRemark(FeedRepository.PublishRequest request) {
        return preferences.getFeedDataModel().loadFeedSource(request).attach(this);
    }
}
