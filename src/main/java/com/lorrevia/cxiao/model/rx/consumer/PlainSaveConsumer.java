/*
 * Cache-saving consumer fixed to write to the cache store instead of files.
 */
package com.lorrevia.cxiao.model.rx.consumer;

public class PlainSaveConsumer<T> extends CacheSaveConsumer<T> {

    public PlainSaveConsumer(String cacheName, String path) {
        super(cacheName, path, false);
    }

}
