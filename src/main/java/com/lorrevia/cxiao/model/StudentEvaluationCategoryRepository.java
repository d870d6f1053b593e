/*
 * Fetches evaluation categories for a query and caches the raw remote response under a key built
 * from the group number and school id. The local source reads that cache entry back. Both sources
 * map through NoticeMapper.NoticeListMapper into a raw List, and the local path reads with
 * PageResponseType and applies IdentityMapper first.
 */
package com.lorrevia.cxiao.model;

import android.content.Context;

import com.lorrevia.cxiao.arch.NetworkBoundResource;
import com.lorrevia.cxiao.model.session.BaseRepository;
import com.lorrevia.cxiao.model.types.ResponseTypes;
import com.lorrevia.cxiao.model.entity.AttendanceQuery;
import com.lorrevia.cxiao.model.rx.ObservableFactory;
import com.lorrevia.cxiao.model.rx.consumer.ErrorCheckConsumer;
import com.lorrevia.cxiao.model.rx.consumer.PersistentSaveConsumer;
import com.lorrevia.cxiao.model.convert.NoticeMapper;
import com.lorrevia.cxiao.model.convert.IdentityMapper;
import com.lorrevia.cxiao.util.StringUtil;

import io.reactivex.Observable;

import java.lang.reflect.Type;
import java.util.List;

public class StudentEvaluationCategoryRepository extends BaseRepository{

    Context context;

    public StudentEvaluationCategoryRepository(Context context) {
        this.context = context;
    }


    /**
     * Joins both ids with an underscore: group "G1" and school "S1" give
     * "StudentEvaluationCategory/G1_S1".
     */
    private String categoryKey(AttendanceQuery query) {
        return String.format("StudentEvaluationCategory/%s_%s", StringUtil.orEmpty(query.getGroupNo()), StringUtil.orEmpty(query.getSchoolId()));
    }



    /**
     * The result type is a raw List, so the compiler checks no element type for callers.
     */
    public NetworkBoundResource<List> getEvaluationCategories(final AttendanceQuery query) {
        return new NetworkBoundResource<List>(){

            @Override
            protected Observable<List> createLocalSource() {
                Type pt = new ResponseTypes.PageResponseType().getType();
                return ObservableFactory.createObservable(context, getCache(), categoryKey(query), pt)
                        .subscribeOn(schedulerProvider.backgroundScheduler())
                        .map(new IdentityMapper())
                        .map(new NoticeMapper.NoticeListMapper());
            }

            @Override
            protected Observable<List> createRemoteSource() {
                // Caching comes after ErrorCheckConsumer and before mapping, so the stored value
                // is the unmapped response that the local source later reads back.
                return serviceProvider.getStudentCategoryApi().queryStudentCategory(query)
                        .subscribeOn(schedulerProvider.backgroundScheduler())
                        .doOnNext(new ErrorCheckConsumer())
                        .doOnNext(new PersistentSaveConsumer(getCache(), categoryKey(query)))
                        .map(new NoticeMapper.NoticeListMapper());
            }
        };
    }


}
