/*
 * Builds NetworkBoundResource instances for feed and group data. Remote sources call the appraise
 * API on the background scheduler and run ErrorCheckConsumer before any mapping; local sources
 * read AccountInfoDao rows and convert them to AGroup lists. FeedListModel pages remark lists:
 * each fetch passes the response through the checks, stores the records through FeedSaver, reports
 * the page size to the view, and then replaces or appends the list keys taken from collectIds.
 * queryFeeds reads feeds back from FeedDataSource by those keys. FeedSource publishes through the
 * feed repository and saves each resulting Message2 with saveClassRemark.
 */
package com.lorrevia.cxiao.model;

import android.content.Context;

import com.lorrevia.cxiao.arch.NetworkBoundResource;
import com.lorrevia.cxiao.bean.EvaluationHolder;
import com.lorrevia.cxiao.bean.ListData;
import com.lorrevia.cxiao.bean.base.AFeed;
import com.lorrevia.cxiao.bean.base.AGroup;
import com.lorrevia.cxiao.model.rx.consumer.AbstractResultConsumer;
import com.lorrevia.cxiao.model.rx.consumer.ErrorCheckConsumer;
import com.lorrevia.cxiao.model.rx.consumer.ResultCheckConsumer;
import com.lorrevia.cxiao.model.rx.consumer.ViewResultConsumer;
import com.lorrevia.cxiao.model.convert.GroupFilterMappers;
import com.lorrevia.cxiao.model.convert.ListMapping;
import com.lorrevia.cxiao.model.bean.AccountInfo;
import com.lorrevia.cxiao.model.bean.TimelineItem;
import com.lorrevia.cxiao.model.database.dao.AccountInfoDao;
import com.lorrevia.cxiao.model.database.dao.FeedDataSource;
import com.lorrevia.cxiao.model.entity.AppraiseQuery;
import com.lorrevia.cxiao.model.entity.AppraiseSaveRequest;
import com.lorrevia.cxiao.model.entity.BaseResponse;
import com.lorrevia.cxiao.model.entity.Message2;
import com.lorrevia.cxiao.model.entity.MessageQuery;
import com.lorrevia.cxiao.model.entity.RemarkList;
import com.lorrevia.cxiao.model.entity.RemarkModifyRequest;
import com.lorrevia.cxiao.model.entity.RemarkRecord;
import com.lorrevia.cxiao.model.session.BaseRepository;
import com.lorrevia.cxiao.model.session.DataStore;
import com.lorrevia.cxiao.util.DateFormatter;
import com.lorrevia.data.provider.ConditionFactory;
import com.lorrevia.data.provider.DaoFactory;

import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FeedDataModel extends BaseRepository {
  /**
   * Used only to hand to each FeedListModel built by createFeedListModel.
   */
  private Context context;

  public FeedDataModel(Context context) {
    this.context = context;
  }

  // Collects the distinct ids of the records that are not deleted; null when there are none.
  private ArrayList<String> collectIds(BaseResponse<RemarkList> map) {
    // Stays null until the first usable id, so a body with no records, only deleted records or
    // only null ids returns null rather than an empty list. For example, records with ids "7", "9"
    // (deleted) and "7" give ["7"].
    ArrayList<String> ids = null;
    List<RemarkRecord> list = null;
    RemarkList remarkList = map.getBody();
    if (remarkList != null) {
      list = remarkList.getRemarks();
    }
    if (list != null && !list.isEmpty()) {
      // Iterating RemarkRecord elements as Message2 compiles only because RemarkRecord is
      // assignable to Message2.
      for (Message2 message2 : list) {
        if (message2 != null && !message2.isDeleted()) {
          String id = message2.getIdString();
          if (id != null) {
            // The contains check keeps the first occurrence and order of arrival, dropping later
            // repeats of the same id.
            if (ids == null || !ids.contains(id)) {
              if (ids == null) {
                ids = new ArrayList<String>();
              }
              ids.add(id);
            }
          }
        }
      }
    }
    return ids;
  }

  /**
   * Has only a remote source. If ErrorCheckConsumer throws, RxJava ends the stream with that error
   * and GroupedListMapper never sees the response.
   */
  public NetworkBoundResource<EvaluationHolder> loadFeedPage(final String groupNo,
                                                             final Long time,
                                                             final String query,
                                                             final String feedType) {
    return new NetworkBoundResource<EvaluationHolder>() {
      @Override
      protected Observable<EvaluationHolder> createRemoteSource() {
        return serviceProvider.getAppraiseApi()
                .queryClassColumns(groupNo, time, query, feedType)
                .subscribeOn(schedulerProvider.backgroundScheduler())
                .doOnNext(new ErrorCheckConsumer())
                .map(new ListMapping.GroupedListMapper());
      }
    };
  }

  /**
   * Passes its arguments to queryClassColumnResult in the same order and maps with
   * SectionedListMapper rather than the grouped mapper.
   */
  public NetworkBoundResource<EvaluationHolder> loadFeedPageByTime(final String groupNo,
                                                                   final String query,
                                                                   final Long time,
                                                                   final String timelineQuery,
                                                                   final String fromQuery) {
    return new NetworkBoundResource<EvaluationHolder>() {
      @Override
      protected Observable<EvaluationHolder> createRemoteSource() {
        return serviceProvider.getAppraiseApi()
                .queryClassColumnResult(groupNo, query, time, timelineQuery, fromQuery)
                .subscribeOn(schedulerProvider.backgroundScheduler())
                .doOnNext(new ErrorCheckConsumer())
                .map(new ListMapping.SectionedListMapper());
      }
    };
  }

  /**
   * Despite the load name, this sends the save request through saveClassRecord and maps the
   * returned response like a sectioned list.
   */
  public NetworkBoundResource<EvaluationHolder> loadFeedDetail(final AppraiseSaveRequest request) {
    return new NetworkBoundResource<EvaluationHolder>() {
      @Override
      protected Observable<EvaluationHolder> createRemoteSource() {
        return serviceProvider.getAppraiseApi()
                .saveClassRecord(request)
                .subscribeOn(schedulerProvider.backgroundScheduler())
                .doOnNext(new ErrorCheckConsumer())
                .map(new ListMapping.SectionedListMapper());
      }
    };
  }

  /**
   * Reads in two steps: first the ids matching an unscoped condition built from filter, ordered by
   * _id, then the full rows for those ids with classBig passed to queryWithOrder.
   */
  public NetworkBoundResource<List<AGroup>> loadGroups(final String filter,
                                                       final String classBig) {
    return new NetworkBoundResource<List<AGroup>>() {
      @Override
      protected Observable<List<AGroup>> createLocalSource() {
        return Observable.fromCallable(DaoFactory.getDao(AccountInfoDao.class)
                .queryIdsByCondition(FeedDataModel.this.getDataStore(),
                        ConditionFactory.createUnscoped(FeedDataModel.this.getDataStore(), filter, String.valueOf(2)),
                        "_id ASC"))
                .subscribeOn(schedulerProvider.backgroundScheduler())
                .flatMap(new Function<List<String>, ObservableSource<? extends List<AccountInfo>>>() {
                  @Override
                  public ObservableSource<? extends List<AccountInfo>> apply(List<String> list) throws Exception {
                    // The id list becomes a String array sized to the list, and this inner lookup
                    // also subscribes on the background scheduler.
                    return Observable.fromCallable(DaoFactory.getDao(AccountInfoDao.class).queryWithOrder(FeedDataModel.this.getDataStore(), list.toArray(new String[list.size()]), classBig))
                            .subscribeOn(schedulerProvider.backgroundScheduler());
                  }
                })
                .map(new GroupFilterMappers.GroupConverter());
      }
    };
  }

  /**
   * Unlike loadGroups, a single distinct query with a scoped condition that already includes
   * classBig, with no second lookup by id.
   */
  public NetworkBoundResource<List<AGroup>> queryCachedGroups(final String filter,
                                                              final String classBig) {
    return new NetworkBoundResource<List<AGroup>>() {
      @Override
      protected Observable<List<AGroup>> createLocalSource() {
        return Observable.fromCallable(DaoFactory.getDao(AccountInfoDao.class)
                .queryDistinct(FeedDataModel.this.getDataStore(), ConditionFactory.createScoped(FeedDataModel.this.getDataStore(), filter, classBig), "_id ASC"))
                .subscribeOn(schedulerProvider.backgroundScheduler())
                .map(new GroupFilterMappers.GroupConverter());
      }
    };
  }

  /**
   * Returns the raw BaseResponse of modifyClassRemark with no mapping, so callers read the
   * RemarkList body themselves.
   */
  public NetworkBoundResource<BaseResponse<RemarkList>> loadFeedList(final RemarkModifyRequest modifyRequest) {
    return new NetworkBoundResource<BaseResponse<RemarkList>>() {
      @Override
      protected Observable<BaseResponse<RemarkList>> createRemoteSource() {
        return serviceProvider.getAppraiseApi()
                .modifyClassRemark(modifyRequest)
                .subscribeOn(schedulerProvider.backgroundScheduler())
                .doOnNext(new ErrorCheckConsumer());
      }
    };
  }

  public NetworkBoundResource<BaseResponse<RemarkList>> loadFeedSource(final FeedRepository.PublishRequest request) {
    return new FeedSource(request);
  }

  /**
   * Each call creates a new FeedListModel; as an inner class it uses this model's serviceProvider,
   * scheduler and collectIds.
   */
  public FeedListModel createFeedListModel() {
    return new FeedListModel(context, getDataStore());
  }

  public NetworkBoundResource<EvaluationHolder> loadFeedById(final String feedId) {
    return new NetworkBoundResource<EvaluationHolder>() {
      @Override
      protected Observable<EvaluationHolder> createRemoteSource() {
        return serviceProvider.getAppraiseApi()
                .listSchoolAppraiseItem(feedId)
                .subscribeOn(schedulerProvider.backgroundScheduler())
                .doOnNext(new ErrorCheckConsumer())
                .map(new ListMapping.ListItemsMapper());
      }
    };
  }

  public class FeedListModel extends FeedRepository.BaseFeedListModelData<AppraiseQuery> {

    public FeedListModel(Context context, DataStore dataStore) {
      super(context, dataStore);
    }

    @Override
    protected List<? extends TimelineItem> queryFeeds() {
      // With null or empty keys no database query is made and a fresh empty list comes back;
      // otherwise matching feeds are loaded newest first by cTm. The raw List cast bridges the
      // DAO's element type to TimelineItem.
      final String[] keys = getKeys();
      if (keys != null && keys.length > 0) {
        return (List) DaoFactory.getDao(FeedDataSource.class)
                .query(this.source, keys, "cTm DESC")
                .list();
      }
      return emptyFeedList();
    }

    protected List<TimelineItem> emptyFeedList() {
      return new ArrayList<>();
    }

    /**
     * Both fetch variants send their request through this one method, so overriding it changes the
     * endpoint for first pages and later pages alike.
     */
    protected Observable<BaseResponse<RemarkList>> requestFeedList(AppraiseQuery query) {
      return serviceProvider.getAppraiseApi().queryClassRemark(query);
    }

    @Override
    protected Observable<?> createFetchSource(final ListData<AFeed> listData, final AppraiseQuery query) {
      // doOnNext handlers run in order for each response, so records are stored only after both
      // checks have passed, and the view count and keys are set after storage.
      return requestFeedList(query)
              .subscribeOn(schedulerProvider.backgroundScheduler())
              .doOnNext(new ErrorCheckConsumer())
              .doOnNext(new ResultCheckConsumer())
              .doOnNext(new FeedSaver(FeedDataModel.this.getDataStore()))
              .doOnNext(new CountSubscriber(listData))
              .doOnNext(new ListKeyReplacer<BaseResponse<RemarkList>>() {
                // The raw value is cast back to the response type that this chain emits.
                protected ArrayList mapKeys(Object value) {
                  return extractKeys((BaseResponse<RemarkList>) value);
                }

                protected ArrayList<String> extractKeys(BaseResponse<RemarkList> map) {
                  return collectIds(map);
                }
              });
    }

    /**
     * Fills the timestamp only when the query has none, so a caller-set time wins. It prefers the
     * Date object and falls back to parsing the display string as GMT. A last feed whose time is
     * 1000 ms gives timestamp 1000L; with no last feed or no parsable time the query is left
     * unchanged.
     */
    protected void applyFeedTime(AppraiseQuery query, AFeed last) {
      if (query.getTimestamp() == null) {
        if (last != null) {
          Date lastTime = last.getDisplayTimeObj();
          if (lastTime == null) {
            lastTime = DateFormatter.parseGmt(last.getDisplayTime());
          }
          if (lastTime != null) {
            query.setTimestamp(Long.valueOf(lastTime.getTime()));
          }
        }
      }
    }


    @Override
    protected Observable<?> createFetchSourceWithLast(final ListData<AFeed> listData,
                                               final AppraiseQuery query,
                                               final AFeed last) {
      // Runs before the request is built so the page request carries the time of the last item
      // already shown.
      applyFeedTime(query, last);

      return requestFeedList(query)
              .subscribeOn(schedulerProvider.backgroundScheduler())
              .doOnNext(new ErrorCheckConsumer())
              .doOnNext(new ResultCheckConsumer())
              .doOnNext(new FeedSaver(FeedDataModel.this.getDataStore()))
              .doOnNext(new CountSubscriber(listData))
              .doOnNext(new ListKeyAppender<BaseResponse<RemarkList>>() {
                protected ArrayList mapKeys(Object value) {
                  return extractKeys((BaseResponse<RemarkList>) value);
                }

                protected ArrayList<String> extractKeys(BaseResponse<RemarkList> map) {
                  return collectIds(map);
                }
              });
    }
  }

  /**
   * Stores each fetched page in the feed table through the feed repository, using the data store
   * given at construction.
   */
  class FeedSaver extends AbstractResultConsumer<RemarkList> {

    public FeedSaver(DataStore dataStore) {
      super(dataStore);
    }

    @Override
    public void handleResult(RemarkList result, DataStore dataStore) throws Exception {
      // A null or empty remark list stores nothing.
      if (result.getRemarks() != null && !result.getRemarks().isEmpty()) {
        MessageQuery query = new MessageQuery();
        // Not a main-list refresh: the stored feeds are kept and the records go to the feed table.
        query.setMainList(false);
        // The records are copied into a list typed as Message2, the element type that
        // handleFeedList takes.
        ArrayList<Message2> dbItems = new ArrayList<>();
        dbItems.addAll(result.getRemarks());
        FeedDataModel.this.repositoryProvider.getFeedRepository().handleFeedList(dbItems, dataStore, query, false, false);
      }
    }
  }

  /**
   * Tells the list view how many records the latest response held.
   */
  class CountSubscriber extends ViewResultConsumer<RemarkList> {
    public CountSubscriber(ListData<AFeed> listData) {
      super(listData);
    }

    @Override
    protected void onData(RemarkList dbRemarkList) {
      reportCount(dbRemarkList);
    }

    /**
     * The count is the size of this one response's list, not a running total: five records give 5,
     * and a null body or null list gives 0.
     */
    protected void reportCount(RemarkList r) {
      List<RemarkRecord> list = null;
      if (r != null) {
        list = r.getRemarks();
      }

      if (list != null) {
        view.setCount(list.size());
      } else {
        view.setCount(0);
      }
    }
  }

  /**
   * Keeps the publish request so that createRemoteSource can read its feed bean each time the
   * source is built.
   */
  public class FeedSource extends NetworkBoundResource<BaseResponse<RemarkList>> {
    private FeedRepository.PublishRequest feedSource;

    public FeedSource(FeedRepository.PublishRequest feedSource) {
      this.feedSource = feedSource;
    }

    @Override
    protected Observable<BaseResponse<RemarkList>> createRemoteSource() {
      // The function runs on each Message2 from uploadAndPublish. The outer error and result
      // checks then apply to the saveClassRemark responses it returns.
      return repositoryProvider.getFeedRepository()
              .uploadAndPublish(feedSource, false, new Function<Message2, Observable<BaseResponse<RemarkList>>>() {
                @Override
                public Observable<BaseResponse<RemarkList>> apply(Message2 message2) throws Exception {
                  // Each message takes the group number from the request's feed bean, so the save
                  // goes to the group being published to.
                  message2.setGroupNo(feedSource.getFeedBean().getGroupNo());
                  return serviceProvider.getAppraiseApi()
                          .saveClassRemark(message2)
                          .subscribeOn(schedulerProvider.backgroundScheduler());
                }
              })
              .subscribeOn(schedulerProvider.backgroundScheduler())
              .doOnNext(new ErrorCheckConsumer())
              .doOnNext(new ResultCheckConsumer());
    }
  }
}
