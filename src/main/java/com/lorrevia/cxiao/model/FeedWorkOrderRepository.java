/*
 * Loads work-order messages from the message API and shows them as a feed list backed by the local
 * feed table. WorkOrderFeedListData builds the fetch pipeline: each response is checked, its
 * messages are saved through the feed repository, the list's count is set from the page size, and
 * the uuids of non-deleted messages become the keys that queryFeeds uses to read rows back. A
 * first fetch replaces the keys, while a fetch that has a last item first sets pagination on the
 * query and then appends keys. One content observer watches four provider URIs for changes to
 * stored data.
 */
package com.lorrevia.cxiao.model;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;

import com.lorrevia.cxiao.bean.ListData;
import com.lorrevia.cxiao.bean.base.AFeed;
import com.lorrevia.cxiao.model.entity.BaseResponse;
import com.lorrevia.cxiao.model.entity.Message2;
import com.lorrevia.cxiao.model.entity.MessageResponse;
import com.lorrevia.cxiao.model.entity.MessageUserQuery;
import com.lorrevia.cxiao.model.database.ProviderUris;
import com.lorrevia.cxiao.model.bean.TimelineItem;
import com.lorrevia.cxiao.model.database.dao.FeedDataSource;
import com.lorrevia.cxiao.model.rx.consumer.AbstractResultConsumer;
import com.lorrevia.cxiao.model.rx.consumer.ErrorCheckConsumer;
import com.lorrevia.cxiao.model.rx.consumer.ResultCheckConsumer;
import com.lorrevia.cxiao.model.rx.consumer.ViewResultConsumer;
import com.lorrevia.cxiao.model.session.BaseRepository;
import com.lorrevia.cxiao.model.session.DataStore;
import com.lorrevia.cxiao.util.DateFormatter;
import com.lorrevia.cxiao.util.StringUtil;
import com.lorrevia.data.provider.DaoFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FeedWorkOrderRepository extends BaseRepository {
    Context context;

    public FeedWorkOrderRepository(Context context) {
        this.context = context;
    }

    /**
     * Returns null rather than an empty list when the body is missing or yields no usable uuid. It
     * skips null messages, deleted ones and ones with an empty uuid, and keeps duplicates in
     * response order.
     */
    private ArrayList<String> extractNames(BaseResponse<MessageResponse> response) {
        ArrayList<String> keys = null;
        MessageResponse body = response.getBody();
        if (body != null) {
            List<Message2> feedList = body.getMessages();
            if (feedList != null && !feedList.isEmpty()) {
                for (Message2 feed : feedList) {
                    if (feed != null && !feed.isDeleted()) {
                        String msgUuid = feed.getMsgUuid();
                        if (!StringUtil.isEmpty(msgUuid)) {
                            if (keys == null) {
                                keys = new ArrayList<>();
                            }
                            keys.add(msgUuid);
                        }
                    }
                }
            }
        }
        return keys;
    }

    /**
     * Each call creates a new list model bound to the current data store.
     */
    public WorkOrderFeedListData newFeedListData() {
        return new WorkOrderFeedListData(context, getDataStore());
    }

    class WorkOrderFeedSaver extends AbstractResultConsumer<MessageResponse> {
        MessageUserQuery filter;

        public WorkOrderFeedSaver(DataStore source, MessageUserQuery filter) {
            super(source);
            this.filter = filter;
        }

        @Override
        public void handleResult(MessageResponse result, DataStore store) throws Exception {
            List<Message2> feedList = result.getMessages();
            if (feedList != null && !feedList.isEmpty()) {
                // Sets the search flag on the same query object that the fetch pipeline and
                // updateDisplayTime use, before the messages are handed on.
                filter.setSearch(true);
                // Saves through the outer repository's data store rather than the store argument
                // given to handleResult. A null or empty message list saves nothing.
                repositoryProvider.getFeedRepository().handleFeedList(feedList, FeedWorkOrderRepository.this.getDataStore(), filter, false, false);
            }
        }
    }

    class WorkOrderCountSaver extends ViewResultConsumer<MessageResponse> {

        public WorkOrderCountSaver(ListData<AFeed> view) {
            super(view);
        }

        @Override
        protected void onData(MessageResponse data) {
            saveCount(data);
        }

        /**
         * The count is the size of this response's message list only, with deleted messages
         * included; a null result or a null list gives 0.
         */
        protected void saveCount(MessageResponse result) {
            if (result != null) {
                List<Message2> feedList = result.getMessages();
                if (feedList != null) {
                    view.setCount(feedList.size());
                    return;
                }
            }
            view.setCount(0);
        }
    }

    public class WorkOrderFeedListData extends FeedRepository.BaseFeedListModelData<MessageUserQuery> {

        public WorkOrderFeedListData(Context context, DataStore source) {
            super(context, source);
        }

        @Override
        protected List<? extends TimelineItem> queryFeeds() {
            // The keys come from the last replace or append step of a fetch pipeline; while there
            // are none, an empty list is returned instead of querying the table.
            String[] keys = getKeys();
            if (keys != null && keys.length > 0) {
                return DaoFactory.getDao(FeedDataSource.class)
                        .query(source, keys, "ifnull(toptime,'') DESC , cTm DESC , sort")
                        .list();
            } else {
                return createEmptyList();
            }
        }

        protected List<TimelineItem> createEmptyList() {
            return new ArrayList<>();
        }

        public io.reactivex.Observable<BaseResponse<MessageResponse>> fetchMessages(MessageUserQuery query) {
            return serviceProvider.getMessageApi().querySpecifiedMessages(query);
        }

        @Override
        protected ContentObserver createObserver(Context context) {
            // A single observer instance is registered on all four URIs with descendants included,
            // so a change under any of them reaches the same observer.
            ContentObserver observer = newContentObserver();
            ContentResolver resolver = context.getContentResolver();
            resolver.registerContentObserver(ProviderUris.FeedUri.CONTENT_URI, true, observer);
            resolver.registerContentObserver(ProviderUris.CommentUri.CONTENT_URI, true, observer);
            resolver.registerContentObserver(ProviderUris.FavUri.CONTENT_URI, true, observer);
            resolver.registerContentObserver(ProviderUris.MsgUserUri.CONTENT_URI, true, observer);
            return observer;
        }

        @Override
        protected io.reactivex.Observable<?> createFetchSource(ListData<AFeed> listData, MessageUserQuery filter) {
            // Each response passes both checks, then is saved and counted, and only then turned
            // into the keys that replace the current ones, so the rows for the new keys are stored
            // before the keys change.
            return fetchMessages(filter)
                    .subscribeOn(schedulerProvider.backgroundScheduler())
                    .doOnNext(new ErrorCheckConsumer())
                    .doOnNext(new ResultCheckConsumer())
                    .doOnNext(new WorkOrderFeedSaver(FeedWorkOrderRepository.this.getDataStore(), filter))
                    .doOnNext(new WorkOrderCountSaver(listData))
                    .doOnNext(new ListKeyReplacer<BaseResponse<MessageResponse>>() {
                        @Override
                        protected ArrayList extractKeys(BaseResponse<MessageResponse> result) {
                            // extractNames can return null when the response holds no usable uuid.
                            return extractNames((BaseResponse<MessageResponse>) result);
                        }
                    });
        }

        /**
         * Only fills a pagination time that is not yet set; if the query already has one, or last
         * is null, nothing changes. The display time object is preferred, with the GMT string
         * parsed otherwise; if neither gives a date, no pagination field is set, and the top time
         * is copied only together with the time.
         */
        protected void updateDisplayTime(MessageUserQuery filter, AFeed item) {
            if (item != null && filter.getPaginationTime() == null) {
                Date date = item.getDisplayTimeObj();
                if (date == null) {
                    date = DateFormatter.parseGmt(item.getDisplayTime());
                }
                if (date != null) {
                    filter.setPaginationTime(date.getTime());
                    filter.setGmtSetTop(item.getGMTSetTopTime());
                }
            }
        }

        @Override
        protected io.reactivex.Observable<?> createFetchSourceWithLast(ListData<AFeed> listData, MessageUserQuery filter, AFeed last) {
            // updateDisplayTime runs before fetchMessages receives the query, so the request
            // carries the pagination fields.
            updateDisplayTime(filter, last);
            return fetchMessages(filter)
                    .subscribeOn(schedulerProvider.backgroundScheduler())
                    .doOnNext(new ErrorCheckConsumer())
                    .doOnNext(new ResultCheckConsumer())
                    .doOnNext(new WorkOrderFeedSaver(FeedWorkOrderRepository.this.getDataStore(), filter))
                    .doOnNext(new WorkOrderCountSaver(listData))
                    .doOnNext(new ListKeyAppender<BaseResponse<MessageResponse>>() {
                        @Override
                        protected ArrayList extractKeys(BaseResponse<MessageResponse> result) {
                            return extractNames((BaseResponse<MessageResponse>) result);
                        }
                    });
        }
    }
}
