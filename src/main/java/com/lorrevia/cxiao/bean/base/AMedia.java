/*
 * Abstract media attachment bean exposing a url, name, size, type, local file path, raw json text
 * and a remark object.
 */
package com.lorrevia.cxiao.bean.base;

import com.lorrevia.cxiao.model.entity.MediaRemark;

public abstract class AMedia extends ObservableBean {

    public abstract String getUrl();

    /* either url or fileId */
    public abstract String getUrlOrFileId();

    public abstract String getName();

    public abstract String getSize();

    public abstract String getType();

    public abstract String getFilePath();

    public abstract String getJson();

    public abstract MediaRemark getRemark();
}
