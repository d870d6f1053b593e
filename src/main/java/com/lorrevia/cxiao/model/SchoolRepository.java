/*
 * Supplies school reference lists (subjects, campuses, teaching times and grade types) as
 * NetworkBoundResource objects. Each remote source fetches from the school API, runs the error
 * check, saves the raw response in the cache under a key built from the request id, and maps it.
 * Each local source reads that same key, deserializes it with a matching response type and applies
 * the same mapper. Both sources of one resource must therefore use the same key helper and the
 * same mapper.
 */
package com.lorrevia.cxiao.model;

import android.content.Context;

import com.lorrevia.cxiao.bean.SubjectItem;
import com.lorrevia.cxiao.bean.GradeItem;
import com.lorrevia.cxiao.bean.base.AAttendanceTimeOrType;
import com.lorrevia.cxiao.model.entity.AttendanceQuery;
import com.lorrevia.cxiao.model.session.BaseRepository;
import com.lorrevia.cxiao.model.rx.ObservableFactory;
import com.lorrevia.cxiao.model.rx.consumer.ErrorCheckConsumer;
import com.lorrevia.cxiao.model.rx.consumer.PersistentSaveConsumer;
import com.lorrevia.cxiao.model.convert.AttendanceMapping.AttendanceTypesMapper;
import com.lorrevia.cxiao.model.convert.IdentityMapper;
import com.lorrevia.cxiao.model.convert.ItemListMappers.ItemListMapper;
import com.lorrevia.cxiao.model.convert.ItemListMappers.ListMapper;
import com.lorrevia.cxiao.model.convert.ScheduleMapper.ScheduleListMapper;
import com.lorrevia.cxiao.model.types.ResponseTypes.AttendanceResponseType;
import com.lorrevia.cxiao.model.types.ResponseTypes.GroupedListResponseType;
import com.lorrevia.cxiao.model.types.ResponseTypes.ScheduleResponseType;
import com.lorrevia.cxiao.arch.NetworkBoundResource;
import com.lorrevia.cxiao.util.StringUtil;

import java.util.List;

public class SchoolRepository extends BaseRepository {

    /**
     * Used only to read cached JSON through ObservableFactory.
     */
    Context context;

    public SchoolRepository(Context c) {
        this.context = c;
    }

    /**
     * The school id passes through StringUtil.orEmpty; with "7" the key is
     * "StudentWorkSchoolSubject/7".
     */
    private String workSubjectKey(AttendanceQuery query) {
        return String.format("StudentWorkSchoolSubject/%s", StringUtil.orEmpty(query.getSchoolId()));
    }

    /**
     * The caller's query object is held and read each time a source is built, so its school id at
     * that moment chooses both the request and the cache entry.
     */
    public NetworkBoundResource<List<SubjectItem>> getWorkSubjects(final AttendanceQuery query) {
        return new NetworkBoundResource<List<SubjectItem>>() {
            @Override
            protected io.reactivex.Observable<List<SubjectItem>> createLocalSource() {
                return ObservableFactory.createObservable(context, getCache(),
                        workSubjectKey(query),
                        new GroupedListResponseType().getType())
                        .subscribeOn(schedulerProvider.backgroundScheduler())
                        .map(new IdentityMapper())
                        .map(new ScheduleListMapper());
            }

            @Override
            protected io.reactivex.Observable<List<SubjectItem>> createRemoteSource() {
                // The error check comes before the save, so if it throws the response is not
                // cached.
                return serviceProvider.getSchoolApi().querySubjects(query)
                        .subscribeOn(schedulerProvider.backgroundScheduler())
                        .doOnNext(new ErrorCheckConsumer())
                        .doOnNext(new PersistentSaveConsumer(getCache(), workSubjectKey(query)))
                        .map(new ScheduleListMapper());
            }
        };
    }


    /**
     * Example: sid "42" gives "SchoolCampusList/42".
     */
    private String campusListKey(String sid) {
        return String.format("SchoolCampusList/%s", sid);
    }

    /**
     * Campus lists are cached as ScheduleResponseType and mapped with ListMapper on both paths.
     */
    public NetworkBoundResource<List<GradeItem>> getCampusList(final String sid) {
        return new NetworkBoundResource<List<GradeItem>>() {
            @Override
            protected io.reactivex.Observable<List<GradeItem>> createRemoteSource() {
                return serviceProvider.getSchoolApi().queryCampuses(sid)
                        .subscribeOn(schedulerProvider.backgroundScheduler())
                        .doOnNext(new ErrorCheckConsumer())
                        .doOnNext(new PersistentSaveConsumer(getCache(), campusListKey(sid)))
                        .map(new ListMapper());
            }

            @Override
            protected io.reactivex.Observable<List<GradeItem>> createLocalSource() {
                return ObservableFactory.createObservable(context, getCache(), campusListKey(sid),
                        new ScheduleResponseType().getType())
                        .subscribeOn(schedulerProvider.backgroundScheduler())
                        .map(new IdentityMapper())
                        .map(new ListMapper());
            }
        };
    }

    /**
     * Called with the gid of getTeachingTimes; example: "g1" gives "SchoolTeachringTime/g1".
     */
    private String teachingTimeKey(String sid) {
        return String.format("SchoolTeachringTime/%s", sid);
    }

    /**
     * Teaching times are cached as AttendanceResponseType and mapped with AttendanceTypesMapper on
     * both paths.
     */
    public NetworkBoundResource<List<AAttendanceTimeOrType>> getTeachingTimes(final String gid) {
        return new NetworkBoundResource<List<AAttendanceTimeOrType>>() {
            @Override
            protected io.reactivex.Observable<List<AAttendanceTimeOrType>> createRemoteSource() {
                return serviceProvider.getSchoolApi().queryTeachingTime(gid)
                        .subscribeOn(schedulerProvider.backgroundScheduler())
                        .doOnNext(new ErrorCheckConsumer())
                        .doOnNext(new PersistentSaveConsumer(getCache(), teachingTimeKey(gid)))
                        .map(new AttendanceTypesMapper());
            }

            @Override
            protected io.reactivex.Observable<List<AAttendanceTimeOrType>> createLocalSource() {
                return ObservableFactory.createObservable(context, getCache(), teachingTimeKey(gid),
                        new AttendanceResponseType().getType())
                        .subscribeOn(schedulerProvider.backgroundScheduler())
                        .map(new IdentityMapper())
                        .map(new AttendanceTypesMapper());
            }
        };
    }

    /**
     * Example: gid "g1" gives "SchoolGradeTypeList/g1". This keeps grade types apart from the
     * campus list, though both use the same response type.
     */
    private String gradeTypeKey(String gid) {
        return String.format("SchoolGradeTypeList/%s", gid);
    }

    /**
     * Stored as ScheduleResponseType like the campus list, but mapped with ItemListMapper instead
     * of ListMapper on both paths.
     */
    public NetworkBoundResource<List<GradeItem>> getGradeTypes(final String gid) {
        return new NetworkBoundResource<List<GradeItem>>() {
            @Override
            protected io.reactivex.Observable<List<GradeItem>> createLocalSource() {
                return ObservableFactory.createObservable(context, getCache(), gradeTypeKey(gid),
                        new ScheduleResponseType().getType())
                        .subscribeOn(schedulerProvider.backgroundScheduler())
                        .map(new IdentityMapper())
                        .map(new ItemListMapper());
            }

            @Override
            protected io.reactivex.Observable<List<GradeItem>> createRemoteSource() {
                return serviceProvider.getSchoolApi().queryGradeTypes(gid)
                        .subscribeOn(schedulerProvider.backgroundScheduler())
                        .doOnNext(new ErrorCheckConsumer())
                        .doOnNext(new PersistentSaveConsumer(getCache(), gradeTypeKey(gid)))
                        .map(new ItemListMapper());
            }
        };
    }
}
