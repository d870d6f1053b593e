/*
 * Reads groups and group members from the local database; both methods return a
 * NetworkBoundResource that overrides only createLocalSource. Each chain first gets a list of
 * string ids from one DAO, then flatMaps those ids into a second DAO query for full rows, and
 * finally maps the rows into UI model objects. Both queries run on the background scheduler. The
 * DAO calls are passed to Observable.fromCallable, so they return Callables that run only when the
 * chain is subscribed.
 */
package com.lorrevia.cxiao.model;

import com.lorrevia.cxiao.arch.NetworkBoundResource;
import com.lorrevia.cxiao.bean.PersonMember;
import com.lorrevia.cxiao.bean.base.AGroup;
import com.lorrevia.cxiao.bean.base.AGroupMember;
import com.lorrevia.cxiao.model.session.BaseRepository;
import com.lorrevia.cxiao.model.session.DataStore;
import com.lorrevia.cxiao.model.database.dao.AccountInfoDao;
import com.lorrevia.cxiao.model.database.dao.TopicInfoDao;
import com.lorrevia.cxiao.model.bean.AccountInfo;
import com.lorrevia.cxiao.model.bean.TopicInfo;
import com.lorrevia.cxiao.model.convert.GroupFilterMappers;
import com.lorrevia.cxiao.util.StringUtil;
import com.lorrevia.data.provider.DaoFactory;
import com.lorrevia.data.provider.ConditionFactory;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class GroupRepository2 extends BaseRepository {


    /**
     * The local source captures all three arguments. orgCategoryNo and orgUids build the unscoped
     * condition, and parentOrgUid goes to the id query together with the string "2".
     */
    public NetworkBoundResource<List<AGroup>> getGroups(final String parentOrgUid,
                                                        final String orgCategoryNo,
                                                        final String orgUids) {
        return new NetworkBoundResource<List<AGroup>>() {
            @Override
            protected Observable<List<AGroup>> createLocalSource() {
                // getDataStore() is called here for the id query and again inside flatMap, so the
                // account lookup uses the data store that is current when it runs.
                return Observable.fromCallable(DaoFactory.getDao(TopicInfoDao.class)
                        .queryStrings(getDataStore(), ConditionFactory.createUnscoped(getDataStore(),
                                orgCategoryNo,
                                orgUids),
                                String.valueOf(2),
                                parentOrgUid)
                        ).subscribeOn(schedulerProvider.backgroundScheduler())
                        .flatMap(new Function<List<String>, ObservableSource<List<AccountInfo>>>() {
                            @Override
                            public ObservableSource<List<AccountInfo>> apply(List<String> list) throws Exception {
                                DataStore store = getDataStore();
                                // toArray, sized to the list, gives an exact-length String[] of
                                // the topic-query ids for the account query. GroupConverter then
                                // turns the resulting account rows into the AGroup list.
                                return Observable.fromCallable(DaoFactory.getDao(AccountInfoDao.class)
                                        .query(store, list.toArray(new String[list.size()])))
                                        .subscribeOn(schedulerProvider.backgroundScheduler());
                            }
                        })
                        .map(new GroupFilterMappers.GroupConverter());
            }
        };
    }

    /**
     * Takes no arguments. The condition uses the fixed strings "1009" and "2", so every caller
     * gets the same member set for the current data store.
     */
    public NetworkBoundResource<List<AGroupMember>> getGroupMembers() {
        return new NetworkBoundResource<List<AGroupMember>>() {


            @Override
            protected Observable<List<AGroupMember>> createLocalSource() {
                // The first query takes ids from AccountInfoDao, with "_id ASC" as its last
                // argument. Those ids then select TopicInfo rows together with the string "2".
                return Observable.fromCallable(DaoFactory.getDao(AccountInfoDao.class)
                        .queryIdsByCondition(getDataStore(),
                                ConditionFactory.createUnscoped(getDataStore(),
                                        "1009",
                                        String.valueOf(2)),
                                "_id ASC")).subscribeOn(schedulerProvider.backgroundScheduler())
                        .flatMap(new Function<List<String>, ObservableSource<List<TopicInfo>>>() {
                            @Override
                            public ObservableSource<List<TopicInfo>> apply(List<String> list) throws Exception {
                                DataStore store = getDataStore();
                                return Observable.fromCallable(DaoFactory.getDao(TopicInfoDao.class)
                                        .queryWithArgs(store, String.valueOf(2), list.toArray(new String[list.size()])))
                                        .subscribeOn(schedulerProvider.backgroundScheduler());
                            }
                        }).map(new Function<List<TopicInfo>, List<AGroupMember>>() {
                            @Override
                            public List<AGroupMember> apply(List<TopicInfo> topicInfos) throws Exception {
                                // Keeps one PersonMember per distinct non-empty url; the first
                                // occurrence wins, and order follows the query result. For
                                // example, urls [a, "", a, b] give two members, built from the
                                // first a and from b. ids.contains scans the list, so this pass
                                // grows quadratically with the row count.
                                List<AGroupMember> children = new ArrayList<>();
                                List<String> ids = new ArrayList<String>();
                                for (TopicInfo topic : topicInfos) {
                                    String id = topic.getUrl();
                                    if (!StringUtil.isEmpty(id) && !ids.contains(id)) {
                                        ids.add(id);
                                        children.add(new PersonMember(topic));
                                    }
                                }
                                // Clearing the local id list does not affect the returned members.
                                ids.clear();
                                return children;
                            }
                        });
            }
        };
    }


}
