/*
 * Fetches evaluation categories for a school and group through a query object, and publishes feeds
 * through the feed repository; both methods call their repository afresh each time.
 */
package com.lorrevia.cxiao.ui.viewmodel;

import com.lorrevia.cxiao.arch.CXBaseViewModel;
import com.lorrevia.cxiao.arch.NetworkBoundResource;
import com.lorrevia.cxiao.model.FeedRepository;
import com.lorrevia.cxiao.model.entity.AttendanceQuery;

import java.util.List;

public class StudentEvaluationViewModel extends CXBaseViewModel {
    /**
     * The result is a raw List, so callers cast its elements themselves.
     */
    public NetworkBoundResource<List> fetchEvaluations(String schoolId,String groupNo){
        AttendanceQuery query = new AttendanceQuery();
        query.setSchoolId(schoolId);
        query.setGroupNo(groupNo);
        return preferences.getStudentEvaluationCategoryRepository().getEvaluationCategories(query).attach(this);
    }

    public NetworkBoundResource<FeedRepository.PublishResult> publishFeed(FeedRepository.PublishRequest request) {
        return preferences.getFeedRepository().publish(request).attach(this);
    }
}
