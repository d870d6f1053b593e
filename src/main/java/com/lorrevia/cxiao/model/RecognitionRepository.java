/*
 * Supplies group and commendation data as NetworkBoundResource objects, each defining a local
 * source, a remote source or both. Local sources either query the account database or read a JSON
 * entry from the key-value cache. Remote sources call the server and check the response for
 * errors. Most of them also save the raw response under the same cache key the local source reads,
 * and then map it to display items.
 */
package com.lorrevia.cxiao.model;

import android.content.Context;

import com.lorrevia.cxiao.bean.SchoolCommendItem;
import com.lorrevia.cxiao.bean.base.AGroup;
import com.lorrevia.cxiao.model.database.dao.AccountInfoDao;
import com.lorrevia.cxiao.model.entity.AttendanceQuery;
import com.lorrevia.cxiao.model.session.BaseRepository;
import com.lorrevia.cxiao.model.session.DataStore;
import com.lorrevia.cxiao.model.rx.ObservableFactory;
import com.lorrevia.cxiao.model.rx.consumer.ErrorCheckConsumer;
import com.lorrevia.cxiao.model.rx.consumer.PersistentSaveConsumer;
import com.lorrevia.cxiao.model.convert.ClassMapper.StudentListMapper;
import com.lorrevia.cxiao.model.convert.ClassMapper.TeacherListMapper;
import com.lorrevia.cxiao.model.convert.GroupListMapper.GroupListItemMapper;
import com.lorrevia.cxiao.model.convert.GroupFilterMappers.GroupConverter;
import com.lorrevia.cxiao.model.convert.GroupFilterMappers.GroupStatusFilter;
import com.lorrevia.cxiao.model.convert.IdentityMapper;
import com.lorrevia.cxiao.model.types.ResponseTypes.ContactResponseType;
import com.lorrevia.cxiao.model.types.ResponseTypes.ReportResponseType;
import com.lorrevia.cxiao.arch.NetworkBoundResource;
import com.lorrevia.data.provider.ConditionFactory;
import com.lorrevia.data.provider.DaoFactory;

import java.util.List;

public class RecognitionRepository extends BaseRepository {
    /**
     * Passed to ObservableFactory when reading cached JSON.
     */
    private Context context;

    public RecognitionRepository(Context context) {
        this.context = context;
    }

    /**
     * Local-only resource. It reads this school's account rows from the database, ordered by _id
     * ascending, and passes them through GroupStatusFilter and then GroupConverter.
     */
    public NetworkBoundResource<List<AGroup>> getGroupList(final String sid) {
        // The data store is taken once here and shared by the DAO query and the condition built
        // inside the local source.
        final DataStore ds = getDataStore();
        return new NetworkBoundResource<List<AGroup>>() {
            @Override
            protected io.reactivex.Observable<List<AGroup>> createLocalSource() {
                AccountInfoDao dao = DaoFactory.getDao(AccountInfoDao.class);
                return io.reactivex.Observable.fromCallable(dao.queryByCondition(ds, ConditionFactory.createUnscoped(ds, sid, String.valueOf(2)), "_id ASC"))
                        .subscribeOn(schedulerProvider.backgroundScheduler())
                        .map(new GroupStatusFilter())
                        .map(new GroupConverter());
            }
        };
    }

    /**
     * Example: sid "s1" and cid "c1" give "RecognitionRepository/AllGroupList/s1_c1"; a null id
     * appears as the text null.
     */
    private String buildAllGroupListKey(String sid, String cid) {
        return String.format("RecognitionRepository/AllGroupList/%s_%s", sid, cid);
    }

    /**
     * Remote results are saved raw under the same key before mapping. The local source can then
     * read them back as ContactResponseType and map them with the same GroupListItemMapper.
     */
    public NetworkBoundResource<List<AGroup>> getAllGroupList(final String sid, final String cid) {
        return new NetworkBoundResource<List<AGroup>>() {
            @Override
            protected io.reactivex.Observable<List<AGroup>> createLocalSource() {
                String queryKey = buildAllGroupListKey(sid, cid);
                return ObservableFactory.createObservable(context, getCache(), queryKey,
                        new ContactResponseType().getType())
                        .subscribeOn(schedulerProvider.backgroundScheduler())
                        .map(new IdentityMapper())
                        .map(new GroupListItemMapper());
            }

            @Override
            protected io.reactivex.Observable<List<AGroup>> createRemoteSource() {
                // The error check runs before the save, so a response it rejects by throwing is
                // never written to the cache.
                return serviceProvider.getGroupApi().queryGroupsBySchool(sid, cid)
                        .subscribeOn(schedulerProvider.backgroundScheduler())
                        .doOnNext(new ErrorCheckConsumer())
                        .doOnNext(new PersistentSaveConsumer(getCache(), buildAllGroupListKey(sid, cid)))
                        .map(new GroupListItemMapper());
            }
        };
    }

    /**
     * Remote-only resource with no cache. The query is built once per call with the school id and
     * is reused each time the remote source is built.
     */
    public NetworkBoundResource<List<SchoolCommendItem>> getCommendLevels(String sid) {
        AttendanceQuery query = new AttendanceQuery();
        query.setSchoolId(sid);

        return new NetworkBoundResource<List<SchoolCommendItem>>() {
            @Override
            protected io.reactivex.Observable<List<SchoolCommendItem>> createRemoteSource() {
                return serviceProvider.getCommendApi().queryCommendTemplate(query)
                        .subscribeOn(schedulerProvider.backgroundScheduler())
                        .doOnNext(new ErrorCheckConsumer())
                        .map(new StudentListMapper());
            }

        };
    }

    /**
     * Here the argument fills the query's group number, not its school id. The cache key does not
     * include it, so every call reads and writes the same single entry.
     */
    public NetworkBoundResource<List<SchoolCommendItem>> getLevelDetails(String sid) {
        AttendanceQuery query = new AttendanceQuery();
        query.setGroupNo(sid);

        return new NetworkBoundResource<List<SchoolCommendItem>>() {
            @Override
            protected io.reactivex.Observable<List<SchoolCommendItem>> createLocalSource() {
                // Reads the saved JSON as ReportResponseType and maps it with TeacherListMapper,
                // matching the remote path.
                return ObservableFactory.createObservable(context, getCache(), commendLevelKey(),
                        new ReportResponseType().getType())
                        .subscribeOn(schedulerProvider.backgroundScheduler())
                        .map(new IdentityMapper())
                        .map(new TeacherListMapper());
            }

            @Override
            protected io.reactivex.Observable<List<SchoolCommendItem>> createRemoteSource() {
                return serviceProvider.getCommendApi().queryCommendLevel(query)
                        .subscribeOn(schedulerProvider.backgroundScheduler())
                        .doOnNext(new ErrorCheckConsumer())
                        .doOnNext(new PersistentSaveConsumer(getCache(), commendLevelKey()))
                        .map(new TeacherListMapper());
            }
        };
    }

    /**
     * Constant key shared by the local and remote sources of getLevelDetails.
     */
    private String commendLevelKey() {
        return "RecognitionRepository/CommendLevel/json";
    }
}
