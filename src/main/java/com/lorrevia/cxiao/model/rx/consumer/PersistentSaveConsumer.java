/*
 * Cache-saving consumer fixed to write to file storage, with the session prefix.
 */
package com.lorrevia.cxiao.model.rx.consumer;

public class PersistentSaveConsumer<T> extends CacheSaveConsumer<T> {

    public PersistentSaveConsumer(String cacheName, String path) {
        super(cacheName, path, true);
    }
}
