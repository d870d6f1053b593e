/*
 * Plain settable AMedia implementation that stores each media field directly, the counterpart to
 * MediaAdapter, which reads the same fields from a wrapped entity.
 */
package com.lorrevia.cxiao.bean;

import com.lorrevia.cxiao.bean.base.AMedia;
import com.lorrevia.cxiao.model.entity.MediaRemark;

public class MediaBean extends AMedia {

    /**
     * Java serialization and default Gson serialization both skip transient fields, so a local
     * path is not written with the other fields and reads back as null until setFilePath is
     * called.
     */
    private transient String filePath;

    private String type;
    private String urlOrFileId;
    private String name;
    private String url;
    private String json;
    private String size;

    @Override
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String getUrlOrFileId() {
        return urlOrFileId;
    }

    public void setUrlOrFileId(String urlOrFileId) {
        this.urlOrFileId = urlOrFileId;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    @Override
    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    @Override
    public MediaRemark getRemark() {
        return null;
    }
}
