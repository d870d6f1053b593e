package com.lorrevia.cxiao.ui.viewmodel;

import com.lorrevia.cxiao.arch.CXBaseViewModel;
import com.lorrevia.cxiao.arch.NetworkBoundResource;
import com.lorrevia.cxiao.model.FeedRepository;
import com.lorrevia.cxiao.model.entity.CommentQuery;

public class FeedInteractiveCommentViewModel extends CXBaseViewModel {

    private FeedRepository.CommentListData comments;

    /**
     * The pager for the query's feed is created and attached on the first call; each call reloads
     * the first page and returns the same object.
     */
    public NetworkBoundResource refreshComments(CommentQuery query) {
        if (comments == null) {
            comments = preferences.getFeedRepository().getCommentData(query.getMsgUuid());
            comments.attach(this);
        }
        comments.refresh(query);
        return comments;
    }

    public NetworkBoundResource loadMoreComments(CommentQuery query) {
        if (comments == null) {
            return refreshComments(query);
        }
        comments.loadMore(query);
        return comments;
    }
}
