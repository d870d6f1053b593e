package com.lorrevia.cxiao.model.appraisal;

import com.lorrevia.cxiao.arch.NetworkBoundResource;
import com.lorrevia.cxiao.model.entity.Message2;
import com.lorrevia.cxiao.model.entity.MessageResponse;
import com.lorrevia.cxiao.model.entity.MessageStatus;
import com.lorrevia.cxiao.model.rx.consumer.AbstractResultConsumer;
import com.lorrevia.cxiao.model.rx.consumer.ErrorCheckConsumer;
import com.lorrevia.cxiao.model.convert.BooleanMapping;
import com.lorrevia.cxiao.model.session.BaseRepository;
import com.lorrevia.cxiao.model.session.DataStore;

import io.a.f_2;

import java.util.List;

public class MessageRepository extends BaseRepository {

    /**
     * Every time the remote source is created, a fresh MessageStatus is built from the given
     * msgUserUuid and status and sent as an update.
     */
    public NetworkBoundResource<Boolean> createMessageTask(final String msgUserUuid, final String status) {
        return new NetworkBoundResource<Boolean>() {
            @Override
            protected f_2<Boolean> createRemoteSource() {
                MessageStatus messageStatus = new MessageStatus();
                messageStatus.setMsgUserUuid(msgUserUuid);
                messageStatus.setStatus(status);
                return ApiClient.getService()
                        .updateStatus(messageStatus)
                        .b(ThreadUtils.mainThread())
                        .b(new MessageListConsumer(getDataStore()))
                        .b(new ErrorCheckConsumer())
                        .b(new BooleanMapping.BooleanConverter());
            }
        };
    }

    /**
     * Stores the messages returned with the status update into the local message store.
     */
    private class MessageListConsumer extends AbstractResultConsumer<MessageResponse> {
        public MessageListConsumer(DataStore dataStore) {
            super(dataStore);
        }

        @Override
        public void handleMessages(MessageResponse messageResponse, DataStore dataStore) throws Exception {
            List<Message2> messages = messageResponse.getMessages();
            // A null or empty message list writes nothing, so the local store stays as it was.
            if (messages != null && !messages.isEmpty()) {
                database.getMessageStore().saveMessages(messages,
                    dataStore, null, true, true);
            }
        }
    }
}
