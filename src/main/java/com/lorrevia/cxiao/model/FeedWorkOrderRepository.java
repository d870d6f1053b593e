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
import com.lorrevia.cxiao.model.database.DatabaseUris;
import com.lorrevia.cxiao.model.bean.TimelineItem;
import com.lorrevia.cxiao.model.database.dao.TimelineDao;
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
     * Collects the uuids of non-deleted messages in response order, keeping duplicates. Returns
     * null, not an empty list, when none qualify.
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

    public WorkOrderFeedListData newFeedListData() {
        return new WorkOrderFeedListData(context, getDataStore());
    }

    /**
     * Saves a fetched page of messages through FeedRepository, passing the query as the filter.
     */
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
                // This mutates the caller's query object, so it stays marked as a search for any
                // later fetch that reuses it.
                filter.setSearch(true);
                // Saves into this repository's data store, not the store passed to handleResult.
                repositories.getFeedRepository().handleFeedList(feedList, FeedWorkOrderRepository.this.getDataStore(), filter, false, false);
            }
        }
    }

    class WorkOrderCountSaver extends ViewResultConsumer<MessageResponse, ListData<AFeed>> {

        public WorkOrderCountSaver(ListData<AFeed> view) {
            super(view);
        }

        @Override
        protected void onData(MessageResponse data) {
            saveCount(data);
        }

        /**
         * Counts only this response's messages, not a total. A null result or list counts 0.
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
        protected List<? extends TimelineItem> loadItems() {
            // Null or empty keys return an empty list without querying.
            String[] keys = getKeys();
            if (keys != null && keys.length > 0) {
                // Pinned items first, since a null toptime becomes '' and sorts last in DESC. Then
                // newest cTm, then sort.
                return DaoFactory.getDao(TimelineDao.class)
                        .query(source, keys, "ifnull(toptime,'') DESC , cTm DESC , sort")
                        .list();
            } else {
                return createEmptyList();
            }
        }

        protected List<TimelineItem> createEmptyList() {
            return new ArrayList<>();
        }

        public io.a.f_2<BaseResponse<MessageResponse>> fetchMessages(MessageUserQuery query) {
            return ApiClient.messageApi().getMessages(query);
        }

        @Override
        protected ContentObserver createObserver(Context context) {
            // One observer covers feeds, comments, favors and reads, with descendant URIs
            // included.
            ContentObserver observer = ensureInitialized();
            ContentResolver resolver = context.getContentResolver();
            resolver.registerContentObserver(DatabaseUris.FeedUris.URI, true, observer);
            resolver.registerContentObserver(DatabaseUris.CommentUris.URI, true, observer);
            resolver.registerContentObserver(DatabaseUris.FavorUris.URI, true, observer);
            resolver.registerContentObserver(DatabaseUris.ReadUris.URI, true, observer);
            return observer;
        }

        @Override
        protected io.a.f_2<?> createFetchSource(ListData<AFeed> listData, MessageUserQuery filter) {
            return fetchMessages(filter)
                    .b(ThreadUtils.applySchedulers())
                    .b(new ErrorCheckConsumer())
                    .b(new ResultCheckConsumer())
                    .b(new WorkOrderFeedSaver(FeedWorkOrderRepository.this.getDataStore(), filter))
                    .b(new WorkOrderCountSaver(listData))
                    .b(new FetchSource<BaseResponse<MessageResponse>>() {
                        @Override
                        protected ArrayList toKeys(Object result) {
                            return extractNames((BaseResponse<MessageResponse>) result);
                        }
                    });
        }

        /**
         * Sets the cursor only while paginationTime is null, so once set, later calls on the same
         * query don't move it. Falls back to parsing the display time. If neither yields a date,
         * the query is left unchanged.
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
        protected io.a.f_2<?> createFetchSourceWithLast(ListData<AFeed> listData, MessageUserQuery filter, AFeed last) {
            // Must run before fetchMessages, because the query carries the cursor.
            updateDisplayTime(filter, last);
            return fetchMessages(filter)
                    .b(ThreadUtils.applySchedulers())
                    .b(new ErrorCheckConsumer())
                    .b(new ResultCheckConsumer())
                    .b(new WorkOrderFeedSaver(FeedWorkOrderRepository.this.getDataStore(), filter))
                    .b(new WorkOrderCountSaver(listData))
                    .b(new FetchSourceWithLast<BaseResponse<MessageResponse>>() {
                        @Override
                        protected ArrayList toKeys(Object result) {
                            return extractNames((BaseResponse<MessageResponse>) result);
                        }
                    });
        }
    }
}
