/*
 * Presents either a MessageMedia or a UserProfile through the AMedia interface. Each constructor
 * sets exactly one source. Every getter checks mediaSource first, then legacyMediaSource, and
 * returns null when neither is set, as after passing null to a constructor. The two sources name
 * the same data differently, for example getFileId versus getUrlOrFileId and getFileSize versus
 * getSize, and these getters hold that mapping.
 */
package com.lorrevia.cxiao.bean;

import com.lorrevia.cxiao.bean.base.AMedia;
import com.lorrevia.cxiao.model.bean.UserProfile;
import com.lorrevia.cxiao.model.entity.MediaRemark;
import com.lorrevia.cxiao.model.entity.MessageMedia;

public class MediaAdapter extends AMedia {

    private MessageMedia mediaSource;
    private UserProfile legacyMediaSource;

    public MediaAdapter(MessageMedia source) {
        this.mediaSource = source;
    }

    public MediaAdapter(UserProfile source) {
        this.legacyMediaSource = source;
    }

    @Override
    public String getUrlOrFileId() {
        if (mediaSource != null) {
            return mediaSource.getFileId();
        }
        if (legacyMediaSource != null) {
            return legacyMediaSource.getUrlOrFileId();
        }
        return null;
    }

    @Override
    public String getFilePath() {
        // Always null for both sources; only MediaBean keeps a local file path.
        return null;
    }

    @Override
    public String getType() {
        if (mediaSource != null) {
            return mediaSource.getType();
        }
        if (legacyMediaSource != null) {
            return legacyMediaSource.getType();
        }
        return null;
    }

    @Override
    public String getName() {
        if (mediaSource != null) {
            return mediaSource.getName();
        }
        if (legacyMediaSource != null) {
            return legacyMediaSource.getName();
        }
        return null;
    }

    @Override
    public String getUrl() {
        if (mediaSource != null) {
            return mediaSource.getUrl();
        }
        if (legacyMediaSource != null) {
            return legacyMediaSource.getUrl();
        }
        return null;
    }

    @Override
    public String getJson() {
        if (mediaSource != null) {
            // MessageMedia keeps its JSON under getMediaJson, which maps here to the common
            // getJson.
            return mediaSource.getMediaJson();
        }
        if (legacyMediaSource != null) {
            return legacyMediaSource.getJson();
        }
        return null;
    }

    @Override
    public String getSize() {
        if (mediaSource != null) {
            return mediaSource.getFileSize();
        }
        if (legacyMediaSource != null) {
            return legacyMediaSource.getSize();
        }
        return null;
    }

    @Override
    public MediaRemark getRemark() {
        if (mediaSource != null) {
            // The raw remark string is parsed again on every call; nothing is cached here.
            return MediaRemark.parse(mediaSource.getRemark());
        }
        if (legacyMediaSource != null) {
            return MediaRemark.parse(legacyMediaSource.getRemark());
        }
        return null;
    }
}
