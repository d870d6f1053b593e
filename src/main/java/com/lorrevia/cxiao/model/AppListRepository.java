/*
 * Builds the ordered app list for a set of group ids from the local database. loadApps returns a
 * NetworkBoundResource whose local source runs on the background scheduler. It reads the group
 * rows, collects their distinct non-empty avatar codes in row order, loads the post items that
 * match those codes, sorts them back into that code order with AppOrderComparator and wraps each
 * one as an AppItem. Each step that finds nothing falls back to getCachedData instead of returning
 * an empty list.
 */
package com.lorrevia.cxiao.model;

import android.content.Context;

import com.lorrevia.cxiao.arch.NetworkBoundResource;
import com.lorrevia.cxiao.bean.AppItem;
import com.lorrevia.cxiao.bean.base.AApp;
import com.lorrevia.cxiao.model.bean.GroupInfo;
import com.lorrevia.cxiao.model.bean.PostItem;
import com.lorrevia.cxiao.model.database.dao.GroupInfoDao;
import com.lorrevia.cxiao.model.database.dao.PostItemDao;
import com.lorrevia.cxiao.model.session.BaseRepository;
import com.lorrevia.cxiao.model.session.DataStore;
import com.lorrevia.cxiao.util.StringUtil;
import com.lorrevia.data.provider.DaoFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

public class AppListRepository extends BaseRepository {
    private Context context;

    public AppListRepository(Context context) {
        this.context = context;
    }

    /**
     * The ids array is captured by reference and read only when the local source runs, so changes
     * made to it before then reach the query.
     */
    public NetworkBoundResource<List<AApp>> loadApps(final String[] ids) {
        return new NetworkBoundResource<List<AApp>>() {
            @Override
            protected List<AApp> loadData() {
                // No query feeds this method; it always returns a fresh empty list.
                return emptyList();
            }

            protected List<AApp> emptyList() {
                return new ArrayList<>();
            }

            @Override
            protected io.reactivex.Observable<List<AApp>> createLocalSource() {
                // The data store is looked up once, when the source is created, and the callable
                // then reads it on the background thread.
                final DataStore store = getDataStore();
                return io.reactivex.Observable.fromCallable(new Callable<List<AApp>>() {
                    @Override
                    public List<AApp> call() throws Exception {
                        return loadAppList();
                    }

                    public List<AApp> loadAppList() throws Exception {
                        // Groups come back ordered by their sort column ascending, and that order
                        // decides the final order of the apps.
                        final List<GroupInfo> groupList = DaoFactory.getDao(GroupInfoDao.class)
                                .query(store, ids, "sort ASC").list();
                        if (groupList == null || groupList.isEmpty()) {
                            return getCachedData();
                        }

                        ArrayList<String> orders = null;
                        for (GroupInfo gi : groupList) {
                            String appCode = gi.getAvatar();
                            if (!StringUtil.isEmpty(appCode)) {
                                // Only the first occurrence of each code is kept, so a duplicate
                                // keeps its earliest position; avatars [x, y, x] give the order
                                // list [x, y].
                                if (orders == null || !orders.contains(appCode)) {
                                    if (orders == null) {
                                        orders = new ArrayList<>();
                                    }
                                    orders.add(appCode);
                                }
                            }
                        }
                        if (orders == null || orders.isEmpty()) {
                            return getCachedData();
                        }

                        // The post items are queried by the collected codes, and the order of the
                        // query result is not relied on because the list is sorted below.
                        final List<PostItem> appList = DaoFactory.getDao(PostItemDao.class)
                                .query(store, orders.toArray(new String[orders.size()])).list();
                        if (appList == null || appList.isEmpty()) {
                            orders.clear();
                            groupList.clear();
                            return getCachedData();
                        }

                        // Sorting restores group order. The order list is cleared only after the
                        // sort, because the comparator reads that same list while sorting.
                        Collections.sort(appList, new AppOrderComparator(orders));
                        orders.clear();
                        ArrayList<AApp> apps = new ArrayList<>();
                        for (PostItem pi : appList) {
                            apps.add(new AppItem(pi));
                        }
                        return apps;
                    }
                }).subscribeOn(schedulerProvider.backgroundScheduler());
            }
        };
    }

    // Sorts items by the position of their code in the given order list.
    private class AppOrderComparator implements Comparator<PostItem> {
        /**
         * Holds the caller's list itself, so that list must stay unchanged while a sort is
         * running.
         */
        private ArrayList<String> order;

        public AppOrderComparator(ArrayList<String> order) {
            this.order = order;
        }

        @Override
        public int compare(PostItem pi1, PostItem pi2) {
            return compareByOrder(pi1, pi2);
        }

        public int compareByOrder(PostItem pi1, PostItem pi2) {
            int i1 = order.indexOf(pi1.getCreatedAt());
            int i2 = order.indexOf(pi2.getCreatedAt());
            // Each item's position is found with indexOf on its created-at value. A value that is
            // not in the list gets -1 and sorts ahead of every listed one, so with order [b, a]
            // the items a, z, b sort as z, b, a.
            return i1 < i2 ? -1 : (i1 == i2 ? 0 : 1);
        }
    }
}
