/*
 * Supplies a school's screen places as a NetworkBoundResource. The remote source fetches them from
 * the screen API, checks for errors and saves the raw response under a per-school cache key. The
 * local source reads that entry back as SignInResponseType, and CourseListMapper is applied on
 * both paths.
 */
package com.lorrevia.cxiao.model;

import android.content.Context;

import com.lorrevia.cxiao.model.entity.AttendanceQuery;
import com.lorrevia.cxiao.model.session.BaseRepository;
import com.lorrevia.cxiao.model.rx.ObservableFactory;
import com.lorrevia.cxiao.model.rx.consumer.ErrorCheckConsumer;
import com.lorrevia.cxiao.model.rx.consumer.PersistentSaveConsumer;
import com.lorrevia.cxiao.model.convert.CourseMapper.CourseListMapper;
import com.lorrevia.cxiao.model.convert.IdentityMapper;
import com.lorrevia.cxiao.model.types.ResponseTypes.SignInResponseType;
import com.lorrevia.cxiao.arch.NetworkBoundResource;

import java.util.List;

public class ScreenRepository extends BaseRepository {

    /**
     * Used to read cached JSON through ObservableFactory.
     */
    Context context;

    public ScreenRepository(Context c) {
        this.context = c;
    }

    /**
     * %S upper-cases the inserted text, so school id "ab12" gives
     * "ScreenRepository/ScreenPlaceJson_AB12" and a null id ends in "_NULL". Ids that differ only
     * in case share one entry.
     */
    public String screenPlaceKey(AttendanceQuery query) {
        return String.format("ScreenRepository/ScreenPlaceJson_%S", query.getSchoolId());
    }

    /**
     * The query is built once per call and captured by both sources, so they always use the same
     * school id and key.
     */
    public NetworkBoundResource<List> getScreenPlaces(String sid) {
        AttendanceQuery query = new AttendanceQuery();
        query.setSchoolId(sid);
        return new NetworkBoundResource<List>() {
            @Override
            protected io.reactivex.Observable<List> createLocalSource() {
                return ObservableFactory.createObservable(context, getCache(), screenPlaceKey(query),
                        new SignInResponseType().getType())
                        .subscribeOn(schedulerProvider.backgroundScheduler())
                        .map(new IdentityMapper())
                        .map(new CourseListMapper());
            }

            @Override
            protected io.reactivex.Observable<List> createRemoteSource() {
                return serviceProvider.getScreenApi().getPlace(query)
                        .subscribeOn(schedulerProvider.backgroundScheduler())
                        .doOnNext(new ErrorCheckConsumer())
                        .doOnNext(new PersistentSaveConsumer(getCache(), screenPlaceKey(query)))
                        .map(new CourseListMapper());
            }
        };
    }
}
