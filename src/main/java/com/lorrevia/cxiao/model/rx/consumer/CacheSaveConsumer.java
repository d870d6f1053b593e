/*
 * Saves each value that passes through a stream as JSON, either to file storage or to the cache
 * store. The path is prefixed by the session id taken at construction. Builder-style calls can
 * drop the prefix or turn off the result check; they change this instance and return it.
 */
package com.lorrevia.cxiao.model.rx.consumer;

import com.lorrevia.cxiao.App;
import com.lorrevia.cxiao.model.UserSession;
import com.lorrevia.cxiao.model.entity.BaseResponse;
import com.lorrevia.cxiao.util.StorageUtil;

import io.reactivex.functions.Consumer;

public class CacheSaveConsumer<T> implements Consumer<T> {

    private boolean checkResult = true;
    private String cacheName;
    private String sessionPrefix;
    private String path;
    private boolean useDisk;

    public CacheSaveConsumer(String cacheName, String path, boolean useDisk) {
        this.cacheName = cacheName;
        this.sessionPrefix = UserSession.getInstance().getSessionId();
        this.path = path;
        this.useDisk = useDisk;
    }

    public CacheSaveConsumer<T> withoutSessionPrefix() {
        this.sessionPrefix = null;
        return this;
    }

    public CacheSaveConsumer<T> disableResultCheck() {
        this.checkResult = false;
        return this;
    }

    @Override
    public void accept(T t) throws Exception {

        // A BaseResponse that is not ok is not saved unless the check was disabled. Values of any
        // other type are always saved.
        if (checkResult && BaseResponse.class.isInstance(t) && !((BaseResponse)t).isOk()) {
            return;
        }

        String path = this.path;
        if (sessionPrefix != null) {
            path = String.format("%s/%s", sessionPrefix, path);
        }

        // 存储结果
        if (useDisk) {
            StorageUtil.saveJsonToFiles(App.getContext(), cacheName, path, t);
        } else {
            StorageUtil.saveJsonToCache(App.getContext(), cacheName, path, t);
        }
    }
}
