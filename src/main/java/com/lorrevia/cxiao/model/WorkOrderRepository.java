/*
 * Loads work-order option lists and changes the status of a work order. loadTypes and
 * loadRemindTime each pair a local source, which reads a cached response from getCache(), with a
 * remote source that calls the work-order API, runs the error check, saves the raw response under
 * the same key and maps it with AlbumListMapper. updateOrder sends a status change and passes any
 * returned messages to the feed repository before reducing the response to a Boolean.
 */
package com.lorrevia.cxiao.model;

import android.content.Context;

import com.lorrevia.cxiao.arch.NetworkBoundResource;
import com.lorrevia.cxiao.bean.WorkOrderOptionItem;
import com.lorrevia.cxiao.model.entity.AttendanceQuery;
import com.lorrevia.cxiao.model.entity.Message2;
import com.lorrevia.cxiao.model.entity.MessageResponse;
import com.lorrevia.cxiao.model.entity.MessageStatus;
import com.lorrevia.cxiao.model.rx.ObservableFactory;
import com.lorrevia.cxiao.model.rx.consumer.AbstractResultConsumer;
import com.lorrevia.cxiao.model.rx.consumer.ErrorCheckConsumer;
import com.lorrevia.cxiao.model.rx.consumer.PersistentSaveConsumer;
import com.lorrevia.cxiao.model.convert.AlbumMapper;
import com.lorrevia.cxiao.model.convert.BooleanMapping;
import com.lorrevia.cxiao.model.convert.IdentityMapper;
import com.lorrevia.cxiao.model.session.BaseRepository;
import com.lorrevia.cxiao.model.session.DataStore;
import com.lorrevia.cxiao.model.types.ResponseTypes;

import java.util.List;

public class WorkOrderRepository extends BaseRepository {
    Context context;

    /**
     * The local and remote sources of loadTypes share this key and must build it the same way, or
     * the saved data is never read back. Product type "A" and school "42" give
     * "WokdOrderRepository/types/A_42", and a null value is written as "null".
     */
    private String buildTypesKey(String productType, String schoolId) {
        return String.format("WokdOrderRepository/types/%s_%s", productType, schoolId);
    }

    /**
     * Plays the same role for loadRemindTime but is keyed by school only, so every product type of
     * a school shares one remind-time entry.
     */
    private String buildRemindTimeKey(String schoolId) {
        return String.format("WokdOrderRepository/RemindTime/%s", schoolId);
    }

    public WorkOrderRepository(Context context) {
        this.context = context;
    }

    public NetworkBoundResource<List<WorkOrderOptionItem>> loadTypes(String productType, String schoolId) {
        // The query is built once per call and captured by the remote source, so every
        // subscription sends the same type and school.
        final AttendanceQuery query = new AttendanceQuery();
        query.setAppType(productType);
        query.setSchoolId(schoolId);
        return new NetworkBoundResource<List<WorkOrderOptionItem>>() {
            @Override
            protected io.reactivex.Observable<List<WorkOrderOptionItem>> createLocalSource() {
                // Reads the cached raw response and maps it with the same mapper as the remote
                // path, so both sources emit the same list type.
                return ObservableFactory.createObservable(context, getCache(), buildTypesKey(productType, schoolId), new ResponseTypes.NoticeResponseType().getType())
                        .subscribeOn(schedulerProvider.backgroundScheduler())
                        .map(new IdentityMapper())
                        .map(new AlbumMapper.AlbumListMapper());
            }
            @Override
            protected io.reactivex.Observable<List<WorkOrderOptionItem>> createRemoteSource() {
                return serviceProvider.getWorkOrderApi().listMetaDatas(query)
                        .subscribeOn(schedulerProvider.backgroundScheduler())
                        .doOnNext(new ErrorCheckConsumer())
                        .doOnNext(new PersistentSaveConsumer(getCache(), buildTypesKey(productType, schoolId)))
                        .map(new AlbumMapper.AlbumListMapper());
            }
        };
    }

    public NetworkBoundResource<List<WorkOrderOptionItem>> loadRemindTime(String schoolId) {
        return new NetworkBoundResource<List<WorkOrderOptionItem>>() {
            @Override
            protected io.reactivex.Observable<List<WorkOrderOptionItem>> createLocalSource() {
                return ObservableFactory.createObservable(context, getCache(), buildRemindTimeKey(schoolId), new ResponseTypes.NoticeResponseType().getType())
                        .subscribeOn(schedulerProvider.backgroundScheduler())
                        .map(new IdentityMapper())
                        .map(new AlbumMapper.AlbumListMapper());
            }
            @Override
            protected io.reactivex.Observable<List<WorkOrderOptionItem>> createRemoteSource() {
                return serviceProvider.getWorkOrderApi().listAllRemindTimes(schoolId)
                        .subscribeOn(schedulerProvider.backgroundScheduler())
                        .doOnNext(new ErrorCheckConsumer())
                        .doOnNext(new PersistentSaveConsumer(getCache(), buildRemindTimeKey(schoolId)))
                        .map(new AlbumMapper.AlbumListMapper());
            }
        };
    }

    public NetworkBoundResource<Boolean> updateOrder(final String msgUserUuid, final String status) {
        return new NetworkBoundResource<Boolean>() {
            @Override
            protected io.reactivex.Observable<Boolean> createRemoteSource() {
                // The status request is built each time the remote source is created, from the
                // captured uuid and status.
                MessageStatus messageStatus = new MessageStatus();
                messageStatus.setMsgUserUuid(msgUserUuid);
                messageStatus.setStatus(status);
                return serviceProvider.getWorkOrderApi().modifyMessageUserStatus(messageStatus)
                        .subscribeOn(schedulerProvider.backgroundScheduler())
                            .doOnNext(new WorkOrderSaver(getDataStore()))
                        .doOnNext(new ErrorCheckConsumer())
                        .map(new BooleanMapping.ResultSuccessMapper());
            }
        };
    }

    /**
     * Passes returned messages to the feed repository with no filter and both flags true, unlike
     * the work-order feed saver, which passes its search filter with both flags false. It uses the
     * store given to handleResult, which here comes from getDataStore() in updateOrder; a null or
     * empty list does nothing.
     */
    private class WorkOrderSaver extends AbstractResultConsumer<MessageResponse> {

        public WorkOrderSaver(DataStore store) {
            super(store);
        }

        @Override
        public void handleResult(MessageResponse result, DataStore store) throws Exception {
            List<Message2> messages = result.getMessages();
            if (messages != null && !messages.isEmpty()) {
                repositoryProvider.getFeedRepository().handleFeedList(messages, store, null, true, true);
            }
        }
    }
}
