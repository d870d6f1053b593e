/*
 * Loads attendance data for a query and submits attendance records. The time and type lists each
 * pair a remote source with a local one. The remote source saves the raw response into the cache
 * under a per-school key before mapping, and the local source reads and maps that same cache
 * entry. Status lookups and submissions use only the remote API. A submission also updates stored
 * feeds through FeedCacheUpdater, then sends two local broadcasts carrying the ids of the returned
 * messages.
 */
package com.lorrevia.cxiao.model;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.lorrevia.cxiao.arch.NetworkBoundResource;
import com.lorrevia.cxiao.bean.AttendanceRecord;
import com.lorrevia.cxiao.bean.base.AAttendanceTimeOrType;
import com.lorrevia.cxiao.model.session.BaseRepository;
import com.lorrevia.cxiao.model.session.DataStore;
import com.lorrevia.cxiao.model.types.ResponseTypes;
import com.lorrevia.cxiao.model.entity.AttendanceQuery;
import com.lorrevia.cxiao.model.entity.AttendanceSubmit;
import com.lorrevia.cxiao.model.entity.BaseResponse;
import com.lorrevia.cxiao.model.entity.GroupUserResponse;
import com.lorrevia.cxiao.model.entity.Message2;
import com.lorrevia.cxiao.model.rx.ObservableFactory;
import com.lorrevia.cxiao.model.rx.consumer.AbstractResultConsumer;
import com.lorrevia.cxiao.model.rx.consumer.ErrorCheckConsumer;
import com.lorrevia.cxiao.model.rx.consumer.PersistentSaveConsumer;
import com.lorrevia.cxiao.model.convert.AttendanceMapping;
import com.lorrevia.cxiao.model.convert.IdentityMapper;
import com.lorrevia.cxiao.model.convert.MemberMapper;
import com.lorrevia.cxiao.util.StringUtil;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class StudentAttendanceRepository extends BaseRepository {

    /**
     * Used to read cached entries through ObservableFactory and to get the LocalBroadcastManager
     * for the publish broadcasts.
     */
    Context context;

    public StudentAttendanceRepository(Context context) {
        this.context = context;
    }


    /**
     * The key depends only on the school id, so queries that differ in other fields share one
     * entry. For example, school id "S1" gives "StudentAttendanceRepository/AttendanceTime/S1".
     */
    private String attendanceTimeKey(AttendanceQuery attendaneQuery) {
        return String.format("StudentAttendanceRepository/AttendanceTime/%s", StringUtil.orEmpty(attendaneQuery.getSchoolId()));
    }

    /**
     * Differs from the time key only in one path segment, so times and types for the same school
     * are stored separately: "S1" gives "StudentAttendanceRepository/AttendanceType/S1".
     */
    private String attendanceTypeKey(AttendanceQuery attendaneQuery) {
        return String.format("StudentAttendanceRepository/AttendanceType/%s", StringUtil.orEmpty(attendaneQuery.getSchoolId()));
    }

    /**
     * Remote only, and nothing is cached. The group-users response is mapped to an
     * AttendanceRecord by MemberMapper.AttendanceMapper after ErrorCheckConsumer has seen it.
     */
    public NetworkBoundResource<AttendanceRecord> getAttendanceStatus(final AttendanceQuery query) {
        return new NetworkBoundResource<AttendanceRecord>() {

            @Override
            protected Observable<AttendanceRecord> createRemoteSource() {
                return serviceProvider.getAttendanceApi().queryAttendanceGroupUsers(query)
                        .subscribeOn(schedulerProvider.backgroundScheduler())
                        .doOnNext(new ErrorCheckConsumer())
                        .map(new MemberMapper.AttendanceMapper());
            }
        };
    }

    public NetworkBoundResource<List<AAttendanceTimeOrType>> getAttendanceTimes(final AttendanceQuery query) {
        return new NetworkBoundResource<List<AAttendanceTimeOrType>>(){

            @Override
            protected Observable<List<AAttendanceTimeOrType>> createLocalSource() {
                Type pt =  new ResponseTypes.AttendanceResponseType().getType();
                // Reads the entry that createRemoteSource stores under the same key and
                // deserializes it with the AttendanceResponseType type. IdentityMapper runs before
                // AttendanceItemsMapper.
                return ObservableFactory.createObservable(context, getCache(), attendanceTimeKey(query),pt)
                        .subscribeOn(schedulerProvider.backgroundScheduler())
                        .map(new IdentityMapper())
                        .map(new AttendanceMapping.AttendanceItemsMapper());
            }

            @Override
            protected Observable<List<AAttendanceTimeOrType>> createRemoteSource() {
                // The save step follows ErrorCheckConsumer, so if that consumer throws, the
                // response is not cached. The raw response is stored, not the mapped list.
                return serviceProvider.getAttendanceApi().queryTimeQuantum(query)
                        .subscribeOn(schedulerProvider.backgroundScheduler())
                        .doOnNext(new ErrorCheckConsumer())
                        .doOnNext(new PersistentSaveConsumer(getCache(),attendanceTimeKey(query)))
                        .map(new AttendanceMapping.AttendanceItemsMapper());
            }
        };
    }
    /**
     * Same local/remote pairing as getAttendanceTimes, but it uses the type key and maps with
     * AttendanceListMapper. The cached value is still read with AttendanceResponseType.
     */
    public NetworkBoundResource<List<AAttendanceTimeOrType>> getAttendanceTypes(final AttendanceQuery query) {
        return new NetworkBoundResource<List<AAttendanceTimeOrType>>(){

            @Override
            protected Observable<List<AAttendanceTimeOrType>> createLocalSource() {
                Type pt =  new ResponseTypes.AttendanceResponseType().getType();
                return ObservableFactory.createObservable(context,getCache(),attendanceTypeKey(query),pt)
                        .subscribeOn(schedulerProvider.backgroundScheduler())
                        .map(new IdentityMapper())
                        .map(new AttendanceMapping.AttendanceListMapper());
            }

            @Override
            protected Observable<List<AAttendanceTimeOrType>> createRemoteSource() {
                return serviceProvider.getAttendanceApi().queryAttendanceTypes(query)
                        .subscribeOn(schedulerProvider.backgroundScheduler())
                        .doOnNext(new ErrorCheckConsumer())
                        .doOnNext(new PersistentSaveConsumer(getCache(),attendanceTypeKey(query)))
                        .map(new AttendanceMapping.AttendanceListMapper());
            }
        };
    }


    /**
     * Submits one attendance record. The consumers run in order, so the feed store is updated
     * before the broadcasts go out, and if ErrorCheckConsumer throws, both steps are skipped.
     */
    public NetworkBoundResource<BaseResponse<GroupUserResponse>> publishFeed(final AttendanceSubmit submit) {
        return new NetworkBoundResource<BaseResponse<GroupUserResponse>>() {
            @Override
            protected Observable<BaseResponse<GroupUserResponse>> createRemoteSource() {
                return serviceProvider.getAttendanceApi().saveAttendanceRecord(submit)
                        .subscribeOn(schedulerProvider.backgroundScheduler())
                        .doOnNext(new ErrorCheckConsumer())
                        .doOnNext(new FeedCacheUpdater(getDataStore()))
                        .doOnNext(new PublishFeedResultHandler());
            }
        };
    }

    /**
     * Broadcasts the ids of the published, not deleted messages.
     */
    class PublishFeedResultHandler implements Consumer<BaseResponse<GroupUserResponse>> {

        @Override
        public void accept(BaseResponse<GroupUserResponse> feedPublish) throws Exception {
            // Does nothing unless the response is ok. Ids come from non-null, non-deleted messages
            // with a non-empty uuid, de-duplicated with the first occurrence kept. For example,
            // messages with uuids a, b (deleted), a and "" yield [a].
            if (feedPublish.isOk()) {
                GroupUserResponse responseBody = feedPublish.getBody();
                List<Message2> messageList = responseBody != null ? responseBody.getMessages() : null;
                List<String> ids = null;
                if (messageList != null && !messageList.isEmpty()) {
                    for (Message2 message : messageList) {
                        if (message != null && !message.isDeleted()) {
                            String id = message.getMsgUuid();
                            if (!StringUtil.isEmpty(id)) {
                                if (ids == null || !ids.contains(id)) {
                                    // The list is created only when the first id is accepted, so
                                    // ids stays null when no message qualifies.
                                    ids = ids != null ? ids : new ArrayList<String>();
                                    ids.add(id);
                                }
                            }
                        }
                    }
                }
                // When no id qualifies, both intents are still sent, just without the "ids" extra,
                // so a missing extra means no ids qualified.
                String[] idArray = ids != null ? ids.toArray(new String[ids.size()]) : null;
                Intent ok = new Intent("com.lorrevia.cxiao.action.PUBLISH_FEED_OK");
                if (idArray != null && idArray.length > 0) {
                    ok.putExtra("ids", idArray);
                }
                // Sent through LocalBroadcastManager, so only receivers registered in this app
                // process get it.
                LocalBroadcastManager.getInstance(context).sendBroadcast(ok);
                Intent newFeedIntent = new Intent("com.lorrevia.cxiao.action.PUBLISH_NEW_FEED");
                if (idArray != null && idArray.length > 0) {
                    newFeedIntent.putExtra("ids", idArray);
                }
                // The second action carries the same optional "ids" extra as the first.
                LocalBroadcastManager.getInstance(context).sendBroadcast(newFeedIntent);
            }
        }
    }


    /**
     * Passes the returned messages to the feed repository's handleFeedList with the data store
     * captured when the chain was built.
     */
    class FeedCacheUpdater extends AbstractResultConsumer<GroupUserResponse> {

        public FeedCacheUpdater(DataStore store) {
            super(store);
        }

        @Override
        public void handleResult(GroupUserResponse r, DataStore store) throws Exception {
            // Skips the call when the message list is null or empty.
            if (r.getMessages() != null && !r.getMessages().isEmpty()) {
                repositoryProvider.getFeedRepository().handleFeedList(r.getMessages(), store, null, false, false);
            }

        }
    }

}
