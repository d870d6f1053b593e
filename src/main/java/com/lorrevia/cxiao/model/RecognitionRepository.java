package com.lorrevia.cxiao.model;

import android.content.Context;

import com.lorrevia.cxiao.bean.AppInfo;
import com.lorrevia.cxiao.bean.base.AGroup;
import com.lorrevia.cxiao.model.db.dao.GroupDao;
import com.lorrevia.cxiao.model.entity.AttendanceQuery;
import com.lorrevia.cxiao.model.session.BaseRepository;
import com.lorrevia.cxiao.model.session.DataStore;
import com.lorrevia.cxiao.model.rx.ObservableFactory;
import com.lorrevia.cxiao.model.rx.consumer.ErrorCheckConsumer;
import com.lorrevia.cxiao.model.rx.consumer.PersistentSaveConsumer;
import com.lorrevia.cxiao.model.stream.mapper.CommendMappers.StudentListMapper;
import com.lorrevia.cxiao.model.stream.mapper.CommendMappers.TeacherListMapper;
import com.lorrevia.cxiao.model.stream.mapper.GroupListMappers.GroupListItemMapper;
import com.lorrevia.cxiao.model.stream.mapper.GroupMappers.GroupConverter;
import com.lorrevia.cxiao.model.stream.mapper.GroupMappers.GroupStatusFilter;
import com.lorrevia.cxiao.model.convert.IdentityMapper;
import com.lorrevia.cxiao.model.types.ResponseTypes.ContactResponseType;
import com.lorrevia.cxiao.model.types.ResponseTypes.ReportResponseType;
import com.lorrevia.cxiao.arch.NetworkBoundResource;
import com.lorrevia.data.provider.ConditionFactory;
import com.lorrevia.data.provider.DaoFactory;

import java.util.List;

public class RecognitionRepository extends BaseRepository {
    private Context context;

    public RecognitionRepository(Context context) {
        this.context = context;
    }

    /**
     * Local source only. Groups for sid are read through GroupDao in _id ascending order.
     */
    public NetworkBoundResource<List<AGroup>> getGroupList(final String sid) {
        final DataStore ds = getDataStore();
        return new NetworkBoundResource<List<AGroup>>() {
            @Override
            protected io.a.f_2<List<AGroup>> createLocalSource() {
                GroupDao dao = DaoFactory.getDao(GroupDao.class);
                // list() is evaluated as an argument, so the DAO query runs on the thread that
                // calls createLocalSource, before the rest of the chain is built.
                return io.a.f_2.a(dao.query(ds, ConditionFactory.build(ds, sid, String.valueOf(2)), "_id ASC").list())
                        .b(ThreadUtils.ioScheduler())
                        .b(new GroupStatusFilter())
                        .b(new GroupConverter());
            }
        };
    }

    /**
     * Example: sid "s1", cid "c2" give "RecognitionRepository/AllGroupList/s1_c2". Local and
     * remote sources must build the same key.
     */
    private String buildAllGroupListKey(String sid, String cid) {
        return String.format("RecognitionRepository/AllGroupList/%s_%s", sid, cid);
    }

    public NetworkBoundResource<List<AGroup>> getAllGroupList(final String sid, final String cid) {
        return new NetworkBoundResource<List<AGroup>>() {
            @Override
            protected io.a.f_2<List<AGroup>> createLocalSource() {
                String queryKey = buildAllGroupListKey(sid, cid);
                return ObservableFactory.createObservable(context, getCache(), queryKey,
                        new ContactResponseType().getType())
                        .b(ThreadUtils.ioScheduler())
                        .b(new IdentityMapper())
                        .b(new GroupListItemMapper());
            }

            @Override
            protected io.a.f_2<List<AGroup>> createRemoteSource() {
                return ApiClient.groupApi().listAllGroups(sid, cid)
                        .b(ThreadUtils.ioScheduler())
                        .b(new ErrorCheckConsumer())
                        .b(new PersistentSaveConsumer(getCache(), buildAllGroupListKey(sid, cid)))
                        .b(new GroupListItemMapper());
            }
        };
    }

    /**
     * Remote only. Nothing is cached.
     */
    public NetworkBoundResource<List<AppInfo>> getCommendLevels(String sid) {
        AttendanceQuery query = new AttendanceQuery();
        query.setSchoolId(sid);

        return new NetworkBoundResource<List<AppInfo>>() {
            @Override
            protected io.a.f_2<List<AppInfo>> createRemoteSource() {
                return ApiClient.recognitionApi().listCommends(query)
                        .b(ThreadUtils.ioScheduler())
                        .b(new ErrorCheckConsumer())
                        .b(new TeacherListMapper());
            }

        };
    }

    public NetworkBoundResource<List<AppInfo>> getLevelDetails(String sid) {
        AttendanceQuery query = new AttendanceQuery();
        // The sid parameter is put into the query as the group number.
        query.setGroupNo(sid);

        return new NetworkBoundResource<List<AppInfo>>() {
            @Override
            protected io.a.f_2<List<AppInfo>> createLocalSource() {
                // One fixed key, so a single cached result is shared by every sid value.
                return ObservableFactory.createObservable(context, getCache(), commendLevelKey(),
                        new ReportResponseType().getType())
                        .b(ThreadUtils.ioScheduler())
                        .b(new IdentityMapper())
                        .b(new StudentListMapper());
            }

            @Override
            protected io.a.f_2<List<AppInfo>> createRemoteSource() {
                return ApiClient.recognitionApi().listCommendLevels(query)
                        .b(ThreadUtils.ioScheduler())
                        .b(new ErrorCheckConsumer())
                        .b(new PersistentSaveConsumer(getCache(), commendLevelKey()))
                        .b(new StudentListMapper());
            }
        };
    }

    private String commendLevelKey() {
        return "RecognitionRepository/CommendLevel/json";
    }
}
