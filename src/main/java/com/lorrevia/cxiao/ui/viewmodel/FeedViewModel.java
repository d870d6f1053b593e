package com.lorrevia.cxiao.ui.viewmodel;

import com.lorrevia.cxiao.arch.CXBaseViewModel;
import com.lorrevia.cxiao.arch.NetworkBoundResource;
import com.lorrevia.cxiao.bean.CommentBean;
import com.lorrevia.cxiao.model.convert.BooleanMapping;
import com.lorrevia.cxiao.model.UserSession;
import com.lorrevia.cxiao.model.entity.MessageQuery;
import com.lorrevia.cxiao.model.entity.MessageResponse;
import com.lorrevia.cxiao.model.rx.consumer.AbstractResultConsumer;
import com.lorrevia.cxiao.model.session.DataStore;
import com.lorrevia.cxiao.model.session.DataStoreFactory;
import com.lorrevia.cxiao.model.rx.consumer.ErrorCheckConsumer;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The actions on one feed item: favor, delete, pin, comments, and the approver's decision on a
 * leave request, a work order or an approval. Each call builds a new resource.
 */
public class FeedViewModel extends CXBaseViewModel {

    public NetworkBoundResource<Boolean> toggleFavor(String feedId, boolean favor) {
        return preferences.getFeedRepository().setFeedState(feedId, favor).attach(this);
    }

    public NetworkBoundResource<Boolean> deleteFeed(String feedId) {
        return preferences.getFeedRepository().deleteFeed(feedId).attach(this);
    }

    /**
     * Pins the feed through /message/setTop.
     */
    public NetworkBoundResource<Boolean> toggleTopping(final String feedId) {
        return new NetworkBoundResource<Boolean>() {
            @Override
            protected io.reactivex.Observable<Boolean> createRemoteSource() {
                MessageQuery query = new MessageQuery();
                query.setMsgUuid(feedId);
                return cache.getMessageApi().setTopMessage(query)
                        .subscribeOn(repository.backgroundScheduler())
                        .doOnNext(new ErrorCheckConsumer())
                        .doOnNext(new AbstractResultConsumer<MessageResponse>(DataStoreFactory.create(
                                UserSession.getInstance().getUserId(), UserSession.getInstance().getUserType())) {
                            @Override
                            public void handleResult(MessageResponse response, DataStore store) throws Exception {
                                // stored like the other feed actions, so the list shows the pin
                                if (response != null && response.getMessage() != null) {
                                    preferences.getFeedRepository().handleFeedList(
                                            new ArrayList<>(Collections.singletonList(response.getMessage())),
                                            store, null, true, true);
                                }
                            }
                        })
                        .map(new BooleanMapping.ResultSuccessMapper());
            }
        }.attach(this);
    }

    public NetworkBoundResource<Boolean> addComment(CommentBean bean) {
        return preferences.getFeedRepository().createComment(bean).attach(this);
    }

    public NetworkBoundResource<Boolean> deleteComment(String commentId, String feedId) {
        return preferences.getFeedRepository().deleteComment(commentId, feedId).attach(this);
    }

    /**
     * A leave request's decision: status "1" agrees, "2" disagrees; msgUserUuid is the approver's
     * message user.
     */
    public NetworkBoundResource<Boolean> handleLeave(String status, String msgUserUuid) {
        return preferences.getMessageRepository().createMessageTask(msgUserUuid, status).attach(this);
    }

    /**
     * A work order's or an approval's decision, sent as the message user's new status.
     */
    public NetworkBoundResource<Boolean> handleApproval(String status, String msgUserUuid) {
        return preferences.getWorkOrderRepository().updateOrder(msgUserUuid, status).attach(this);
    }
}
