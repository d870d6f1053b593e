/*
 * Wraps two asynchronous IM client calls as NetworkBoundResources. Each builds an Observable whose
 * subscribe starts the call and passes in a Callback bound to that emitter. On success the
 * Callback converts the result, emits it and completes; on failure it emits an error carrying the
 * error code. The history call turns each message's encoded content into text and parses it as a
 * push message, tagging it with the message id and received flag. The status call marks one
 * message read while keeping its other flags.
 */
package com.lorrevia.cxiao.ui.viewmodel;

import com.lorrevia.cxiao.arch.CXBaseViewModel;
import com.lorrevia.cxiao.arch.NetworkBoundResource;
import com.lorrevia.cxiao.bean.MessageAdapter;
import com.lorrevia.cxiao.bean.base.AMessage;
import com.lorrevia.cxiao.model.entity.PushMessage;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The messages of one IM conversation read as push messages (their JSON), and marking one as read.
 */
public class CommentListViewModel extends CXBaseViewModel {

    /**
     * Messages sent at or before sentTime, newest first, at most count; one whose JSON is no push
     * message is left out.
     */
    public NetworkBoundResource<List<AMessage>> loadMessages(final Conversation.ConversationType type,
                                                             final String targetId, final long sentTime, final int count) {
        // The IM request starts only when something subscribes to the Observable, and each
        // subscription starts its own request.
        return new NetworkBoundResource<List<AMessage>>() {
            @Override
            protected Observable<List<AMessage>> createRemoteSource() {
                return Observable.create(new ObservableOnSubscribe<List<AMessage>>() {
                    @Override
                    public void subscribe(final ObservableEmitter<List<AMessage>> emitter) {
                        RongIM.getInstance().getRemoteHistoryMessages(type, targetId, sentTime, count,
                                new Callback<List<Message>, List<AMessage>>(emitter) {
                                    @Override
                                    List<AMessage> convert(List<Message> messages) {
                                        List<AMessage> list = new ArrayList<>();
                                        for (Message message : messages) {
                                            PushMessage push = PushMessage.parse(new String(
                                                    message.getContent().encode(), StandardCharsets.UTF_8));
                                            if (push != null) {
                                                push.setMessageId(message.getMessageId());
                                                // The id and the flag carried on the push message
                                                // are the two inputs updateMessage takes.
                                                push.setMessageFlag(message.getReceivedStatus().getFlag());
                                                list.add(new MessageAdapter(push));
                                            }
                                        }
                                        return list;
                                    }
                                });
                    }
                });
            }
        }.attach(this);
    }

    public NetworkBoundResource<Boolean> updateMessage(final int messageId, final int flag) {
        return new NetworkBoundResource<Boolean>() {
            @Override
            protected Observable<Boolean> createRemoteSource() {
                return Observable.create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(final ObservableEmitter<Boolean> emitter) {
                        // It starts from the given flag, so setRead adds the read state on top of
                        // the flags the message already had.
                        Message.ReceivedStatus status = new Message.ReceivedStatus(flag);
                        status.setRead();
                        RongIM.getInstance().setMessageReceivedStatus(messageId, status,
                                new Callback<Boolean, Boolean>(emitter) {
                                    @Override
                                    Boolean convert(Boolean done) {
                                        // The IM client reports success as a Boolean, which passes
                                        // through unchanged.
                                        return done;
                                    }
                                });
                    }
                });
            }
        }.attach(this);
    }

    /** Hands the IM's answer, converted, to the emitter. */
    abstract static class Callback<T, R> extends RongIMClient.ResultCallback<T> {
        /**
         * Each Callback serves one subscription's emitter and sends it exactly one outcome.
         */
        private final ObservableEmitter<R> emitter;

        Callback(ObservableEmitter<R> emitter) {
            this.emitter = emitter;
        }

        abstract R convert(T t);

        @Override
        public void onSuccess(T t) {
            // The converted value is emitted once and the stream then completes, so subscribers
            // see a single result.
            emitter.onNext(convert(t));
            emitter.onComplete();
        }

        @Override
        public void onError(RongIMClient.ErrorCode errorCode) {
            // The error code's text becomes the exception message, and the stream ends with an
            // error instead of an empty result.
            emitter.onError(new IllegalStateException(String.valueOf(errorCode)));
        }
    }
}
