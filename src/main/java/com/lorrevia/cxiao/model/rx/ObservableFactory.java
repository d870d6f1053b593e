/*
 * Wraps a read of stored JSON in an RxJava Observable, so the load happens on subscription rather
 * than when the factory method is called. Every factory method builds a CacheCallable, which
 * captures the current session id at creation and, unless told not to, puts it in front of the
 * path so each session reads its own copy. The callable then chooses file or cache storage by
 * useDisk, and decodes with a Class or a Type.
 */
package com.lorrevia.cxiao.model.rx;

import android.content.Context;

import com.lorrevia.cxiao.model.UserSession;
import com.lorrevia.cxiao.util.StorageUtil;

import io.reactivex.Observable;

import java.lang.reflect.Type;
import java.util.concurrent.Callable;

public final class ObservableFactory {

    public static <T> Observable<T> createCachedObservable(Context context, String cacheName, String path, Class<T> clazz) {
        // Reads by Class from file storage without the session prefix, so every session reads the
        // same path.
        return Observable.fromCallable(new CacheCallable<>(context, cacheName, path, clazz, null, true).withoutSessionPrefix());
    }

    public static <T> Observable<T> createObservable(Context context, String cacheName, String path, Type type) {
        // Reads by Type from file storage under the session prefix.
        return Observable.fromCallable(new CacheCallable<>(context, cacheName, path, null, type, true));
    }

    public static <T> Observable<T> createGlobalObservable(Context context, String cacheName, String path, Type type) {
        return Observable.fromCallable(new CacheCallable<T>(context, cacheName, path, null, type, true).withoutSessionPrefix());
    }

    public static <T> Observable<T> createUncachedObservable(Context context, String cacheName, String path, Type type) {
        // Reads by Type from the cache store instead of files, keeping the session prefix.
        return Observable.fromCallable(new CacheCallable<>(context, cacheName, path, null, type, false));
    }

    private static class CacheCallable<T> implements Callable<T> {

        private Context context;
        private String cacheName;
        private String sessionPrefix;
        private String path;
        private Class<T> clazz;
        private Type type;
        private boolean useDisk;

        public CacheCallable(Context context, String cacheName, String path, Class<T> clazz, Type type, boolean useDisk) {
            this.context = context;
            this.cacheName = cacheName;
            // The session id is taken here at construction, not at call time, so a session change
            // between creating and subscribing does not alter the path.
            this.sessionPrefix = UserSession.getInstance().getSessionId();
            this.path = path;
            this.clazz = clazz;
            this.type = type;
            this.useDisk = useDisk;
        }

        public CacheCallable<T> withoutSessionPrefix() {
            this.sessionPrefix = null;
            return this;
        }

        @Override
        public T call() throws Exception {
            String path = this.path;
            if (sessionPrefix != null) {
                // For example, session id s1 and path user/info give s1/user/info.
                path = String.format("%s/%s", sessionPrefix, path);
            }

            if (type != null) {
                return useDisk ? StorageUtil.loadJsonFromFilesByType(context, cacheName, path, type) : StorageUtil.loadJsonFromCacheByType(context, cacheName, path, type);
            } else {
                return useDisk ? StorageUtil.loadJsonFromFiles(context, cacheName, path, clazz) : StorageUtil.loadJsonFromCache(context, cacheName, path, clazz);
            }
        }
    }

}
