/*
 * Loads teacher professions with a cache fallback, and teacher feeds from the network only.
 * getProfessions saves the raw positional-titles response under a key derived from the object uid
 * and reads it back with TreeResponseType, mapping both paths through
 * SubjectMapper.SubjectListMapper. getFeeds maps message query results with
 * FeedMapper.FeedListMapper and stores nothing.
 */
package com.lorrevia.cxiao.model;

import android.content.Context;

import com.lorrevia.cxiao.arch.NetworkBoundResource;
import com.lorrevia.cxiao.bean.SourceHolder;
import com.lorrevia.cxiao.bean.base.AFeed;
import com.lorrevia.cxiao.model.session.BaseRepository;
import com.lorrevia.cxiao.model.types.ResponseTypes;
import com.lorrevia.cxiao.model.entity.MessageUserQuery;
import com.lorrevia.cxiao.model.rx.ObservableFactory;
import com.lorrevia.cxiao.model.rx.consumer.ErrorCheckConsumer;
import com.lorrevia.cxiao.model.rx.consumer.PersistentSaveConsumer;
import com.lorrevia.cxiao.model.convert.FeedMapper;
import com.lorrevia.cxiao.model.convert.IdentityMapper;
import com.lorrevia.cxiao.model.convert.SubjectMapper;
import com.lorrevia.cxiao.util.StringUtil;

import io.reactivex.Observable;

import java.lang.reflect.Type;
import java.util.List;

public class TeacherDemeanorRepository extends BaseRepository {

    private Context context;

    public TeacherDemeanorRepository(Context context) {
        this.context = context;
    }

    /**
     * Both sources call this with objectUid, so they build the same key: uid "T1" gives
     * "TeacherDemeanorProfession/T1".
     */
    private String professionKey(String firstParentUid) {
        return String.format("TeacherDemeanorProfession/%s", StringUtil.orEmpty(firstParentUid));
    }




    public NetworkBoundResource<List<SourceHolder>> getProfessions(final String objectUid) {
        return new NetworkBoundResource<List<SourceHolder>>() {



            @Override
            protected Observable<List<SourceHolder>> createRemoteSource() {
                // The response is cached after ErrorCheckConsumer has seen it and before mapping,
                // so the local source reads the unmapped form.
                return serviceProvider.getTeacherMienApi().queryPositionalTitles(objectUid)
                        .subscribeOn(schedulerProvider.backgroundScheduler())
                        .doOnNext(new ErrorCheckConsumer())
                        .doOnNext(new PersistentSaveConsumer(getCache(), professionKey(objectUid)))
                        .map(new SubjectMapper.SubjectListMapper());
            }

            @Override
            protected Observable<List<SourceHolder>> createLocalSource() {

                Type pt =  new ResponseTypes.TreeResponseType().getType();

                // Reads the cached entry with TreeResponseType and applies IdentityMapper before
                // the same SubjectListMapper used on the remote path.
                return ObservableFactory.createObservable(context, getCache(), professionKey(objectUid), pt)
                        .subscribeOn(schedulerProvider.backgroundScheduler())
                        .map(new IdentityMapper())
                        .map(new SubjectMapper.SubjectListMapper());
            }
        };
    }


    /**
     * No local source and no cache write, so every feed list comes from querySpecifiedMessages.
     */
    public NetworkBoundResource<List<AFeed>> getFeeds(final MessageUserQuery query) {
        return new NetworkBoundResource<List<AFeed>>() {
            @Override
            protected Observable<List<AFeed>> createRemoteSource() {
                return serviceProvider.getMessageApi().querySpecifiedMessages(query)
                        .subscribeOn(schedulerProvider.backgroundScheduler())
                        .doOnNext(new ErrorCheckConsumer())
                        .map(new FeedMapper.FeedListMapper());
            }

        };
    }


}
