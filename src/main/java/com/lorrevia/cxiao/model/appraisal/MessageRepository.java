/*
 * Builds reactive sources for message screens, each an anonymous NetworkBoundResource that
 * overrides either its local or its remote source. fetchMessages turns stored VoteInfo rows of one
 * type into AMessage adapters carrying a read flag. fetchUnreadCount bridges the RongIM callback
 * for the total unread count into an Observable. createMessageTask sends a status change, passes
 * any returned messages to the feed repository through MessageListConsumer, and maps the response
 * to a Boolean. Schedulers, services, repositories and the data store all come from
 * BaseRepository.
 */
package com.lorrevia.cxiao.model.appraisal;

import com.lorrevia.cxiao.arch.NetworkBoundResource;
import com.lorrevia.cxiao.bean.MessageAdapter;
import com.lorrevia.cxiao.bean.base.AMessage;
import com.lorrevia.cxiao.model.bean.VoteInfo;
import com.lorrevia.cxiao.model.database.dao.VoteInfoDao;
import com.lorrevia.cxiao.model.entity.Message2;
import com.lorrevia.cxiao.model.entity.MessageResponse;
import com.lorrevia.cxiao.model.entity.MessageStatus;
import com.lorrevia.cxiao.model.rx.consumer.AbstractResultConsumer;
import com.lorrevia.cxiao.model.rx.consumer.ErrorCheckConsumer;
import com.lorrevia.cxiao.model.convert.BooleanMapping;
import com.lorrevia.cxiao.model.session.BaseRepository;
import com.lorrevia.cxiao.model.session.DataStore;
import com.lorrevia.data.provider.DaoFactory;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

public class MessageRepository extends BaseRepository {

    /**
     * The push messages of one type stored for the current user (PM table), newest first. A row
     * is read when its read state is 1.
     */
    public NetworkBoundResource<List<AMessage>> fetchMessages(final String type) {
        return new NetworkBoundResource<List<AMessage>>() {
            @Override
            protected Observable<List<AMessage>> createLocalSource() {
                // queryWhere yields the Callable that fromCallable runs on each subscription, and
                // subscribeOn moves that call onto the background scheduler.
                return Observable.fromCallable(DaoFactory.getDao(VoteInfoDao.class)
                        .queryWhere(getDataStore(), type, "cTm DESC"))
                        .subscribeOn(schedulerProvider.backgroundScheduler())
                        .map(new Function<List<VoteInfo>, List<AMessage>>() {
                            @Override
                            public List<AMessage> apply(List<VoteInfo> infos) throws Exception {
                                List<AMessage> messages = new ArrayList<>();
                                // An empty query result yields an empty list, not null, so
                                // subscribers get one emission either way.
                                for (VoteInfo info : infos) {
                                    MessageAdapter message = new MessageAdapter(info, false);
                                    // A null rst counts as unread, since Integer.equals returns
                                    // false for null instead of throwing.
                                    message.setReadStatus(Integer.valueOf(1).equals(info.getRst()));
                                    messages.add(message);
                                }
                                return messages;
                            }
                        });
            }
        };
    }

    /**
     * The unread messages of all IM conversations (the badge of the messages tab, whose page is the
     * IM conversation list).
     */
    public NetworkBoundResource<Integer> fetchUnreadCount() {
        return new NetworkBoundResource<Integer>() {
            @Override
            protected Observable<Integer> createLocalSource() {
                // Observable.create adapts the one-shot RongIM callback, so each subscription
                // issues its own getTotalUnreadCount request.
                return Observable.create(new ObservableOnSubscribe<Integer>() {
                    @Override
                    public void subscribe(final ObservableEmitter<Integer> emitter) {
                        RongIM.getInstance().getTotalUnreadCount(new RongIMClient.ResultCallback<Integer>() {
                            @Override
                            public void onSuccess(Integer count) {
                                // Success emits exactly one count and then completes, so a
                                // subscriber sees a single value per subscription.
                                emitter.onNext(count);
                                emitter.onComplete();
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {
                                // The IM error code survives only as the message text of an
                                // IllegalStateException.
                                emitter.onError(new IllegalStateException(String.valueOf(errorCode)));
                            }
                        });
                    }
                });
            }
        };
    }

    public NetworkBoundResource<Boolean> createMessageTask(final String msgUserUuid, final String status) {
        return new NetworkBoundResource<Boolean>() {
            @Override
            protected Observable<Boolean> createRemoteSource() {
                // The request pairs the message-user id with the new status string, both passed on
                // exactly as given.
                MessageStatus messageStatus = new MessageStatus();
                messageStatus.setMsgUserUuid(msgUserUuid);
                messageStatus.setStatus(status);
                return serviceProvider.getAskForLeaveApi()
                        .modifyApprovalStatus(messageStatus)
                        .subscribeOn(schedulerProvider.computeScheduler())
                        .doOnNext(new MessageListConsumer(getDataStore()))
                        .doOnNext(new ErrorCheckConsumer())
                        .map(new BooleanMapping.ResultSuccessMapper());
            }
        };
    }

    /**
     * An inner, non-static class, so handleResult can reach the enclosing repository's
     * repositoryProvider.
     */
    private class MessageListConsumer extends AbstractResultConsumer<MessageResponse> {
        public MessageListConsumer(DataStore dataStore) {
            super(dataStore);
        }

        @Override
        public void handleResult(MessageResponse messageResponse, DataStore dataStore) throws Exception {
            List<Message2> messages = messageResponse.getMessages();
            // A null or empty message list makes no call to the feed repository.
            if (messages != null && !messages.isEmpty()) {
                repositoryProvider.getFeedRepository().handleFeedList(messages,
                    dataStore, null, true, true);
            }
        }
    }
}
