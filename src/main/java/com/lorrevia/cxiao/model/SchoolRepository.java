package com.lorrevia.cxiao.model;

import android.content.Context;

import com.lorrevia.cxiao.bean.BoItem;
import com.lorrevia.cxiao.bean.IItem;
import com.lorrevia.cxiao.bean.base.AAttendanceTimeOrType;
import com.lorrevia.cxiao.model.entity.AttendanceQuery;
import com.lorrevia.cxiao.model.session.BaseRepository;
import com.lorrevia.cxiao.model.rx.ObservableFactory;
import com.lorrevia.cxiao.model.rx.consumer.ErrorCheckConsumer;
import com.lorrevia.cxiao.model.rx.consumer.PersistentSaveConsumer;
import com.lorrevia.cxiao.model.stream.mapper.AttendanceMappers.AttendanceTypesMapper;
import com.lorrevia.cxiao.model.convert.IdentityMapper;
import com.lorrevia.cxiao.model.stream.mapper.ItemMappers.ItemListMapper;
import com.lorrevia.cxiao.model.stream.mapper.ItemMappers.ListMapper;
import com.lorrevia.cxiao.model.stream.mapper.ScheduleMappers.ScheduleListMapper;
import com.lorrevia.cxiao.model.types.ResponseTypes.AttendanceResponseType;
import com.lorrevia.cxiao.model.types.ResponseTypes.GroupedListResponseType;
import com.lorrevia.cxiao.model.types.ResponseTypes.IItemResponseType;
import com.lorrevia.cxiao.arch.NetworkBoundResource;
import com.lorrevia.cxiao.util.StringUtil;

import java.util.List;

public class SchoolRepository extends BaseRepository {

    Context context;

    public SchoolRepository(Context c) {
        this.context = c;
    }

    /**
     * Example: school id "10" gives "StudentWorkSchoolSubject/10".
     */
    private String workSubjectKey(AttendanceQuery query) {
        return String.format("StudentWorkSchoolSubject/%s", StringUtil.orEmpty(query.getSchoolId()));
    }

    /**
     * The remote result is saved under the key the local source reads. Both map through
     * ScheduleListMapper, so cached and fresh data come out in the same shape.
     */
    public NetworkBoundResource<List<BoItem>> getWorkSubjects(final AttendanceQuery query) {
        return new NetworkBoundResource<List<BoItem>>() {
            @Override
            protected io.a.f_2<List<BoItem>> createLocalSource() {
                return ObservableFactory.createObservable(context, getCache(),
                        workSubjectKey(query),
                        new GroupedListResponseType().getType())
                        .b(ThreadUtils.ioScheduler())
                        .b(new IdentityMapper())
                        .b(new ScheduleListMapper());
            }

            @Override
            protected io.a.f_2<List<BoItem>> createRemoteSource() {
                return ApiClient.schoolApi().listWorkSubjects(query)
                        .b(ThreadUtils.ioScheduler())
                        .b(new ErrorCheckConsumer())
                        .b(new PersistentSaveConsumer(getCache(), workSubjectKey(query)))
                        .b(new ScheduleListMapper());
            }
        };
    }


    /**
     * String.format turns a null sid into "SchoolCampusList/null", a key that every null call
     * shares.
     */
    private String campusListKey(String sid) {
        return String.format("SchoolCampusList/%s", sid);
    }

    public NetworkBoundResource<List<IItem>> getCampusList(final String sid) {
        return new NetworkBoundResource<List<IItem>>() {
            @Override
            protected io.a.f_2<List<IItem>> createRemoteSource() {
                return ApiClient.schoolApi().listCampuses(sid)
                        .b(ThreadUtils.ioScheduler())
                        .b(new ErrorCheckConsumer())
                        .b(new PersistentSaveConsumer(getCache(), campusListKey(sid)))
                        .b(new ListMapper());
            }

            @Override
            protected io.a.f_2<List<IItem>> createLocalSource() {
                return ObservableFactory.createObservable(context, getCache(), campusListKey(sid),
                        new IItemResponseType().getType())
                        .b(ThreadUtils.ioScheduler())
                        .b(new IdentityMapper())
                        .b(new ListMapper());
            }
        };
    }

    /**
     * The key text must stay as written, since existing cache entries are stored under it.
     */
    private String teachingTimeKey(String sid) {
        return String.format("SchoolTeachringTime/%s", sid);
    }

    /**
     * Teaching times are cached per gid, under the key built by teachingTimeKey.
     */
    public NetworkBoundResource<List<AAttendanceTimeOrType>> getTeachingTimes(final String gid) {
        return new NetworkBoundResource<List<AAttendanceTimeOrType>>() {
            @Override
            protected io.a.f_2<List<AAttendanceTimeOrType>> createRemoteSource() {
                return ApiClient.schoolApi().listTeachingTimes(gid)
                        .b(ThreadUtils.ioScheduler())
                        .b(new ErrorCheckConsumer())
                        .b(new PersistentSaveConsumer(getCache(), teachingTimeKey(gid)))
                        .b(new AttendanceTypesMapper());
            }

            @Override
            protected io.a.f_2<List<AAttendanceTimeOrType>> createLocalSource() {
                return ObservableFactory.createObservable(context, getCache(), teachingTimeKey(gid),
                        new AttendanceResponseType().getType())
                        .b(ThreadUtils.ioScheduler())
                        .b(new IdentityMapper())
                        .b(new AttendanceTypesMapper());
            }
        };
    }

    private String gradeTypeKey(String gid) {
        return String.format("SchoolGradeTypeList/%s", gid);
    }

    /**
     * Grade types are cached per gid. Local and remote both map through ItemListMapper.
     */
    public NetworkBoundResource<List<IItem>> getGradeTypes(final String gid) {
        return new NetworkBoundResource<List<IItem>>() {
            @Override
            protected io.a.f_2<List<IItem>> createLocalSource() {
                return ObservableFactory.createObservable(context, getCache(), gradeTypeKey(gid),
                        new IItemResponseType().getType())
                        .b(ThreadUtils.ioScheduler())
                        .b(new IdentityMapper())
                        .b(new ItemListMapper());
            }

            @Override
            protected io.a.f_2<List<IItem>> createRemoteSource() {
                return ApiClient.schoolApi().listGradeTypes(gid)
                        .b(ThreadUtils.ioScheduler())
                        .b(new ErrorCheckConsumer())
                        .b(new PersistentSaveConsumer(getCache(), gradeTypeKey(gid)))
                        .b(new ItemListMapper());
            }
        };
    }
}
