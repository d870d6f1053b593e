/*
 * Media metadata parsed from JSON: width and height as ints, an image file id and a play time
 * string.
 */
package com.lorrevia.cxiao.model.entity;

import com.lorrevia.cxiao.util.AppLogger;
import com.lorrevia.cxiao.util.GsonHolder;

public class MediaRemark {
    private int width;
    private int height;
    private String imgFileId;
    private String playTime;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getImgFileId() {
        return imgFileId;
    }

    public String getPlayTime() {
        return playTime;
    }

    /**
     * When Gson throws, for example on malformed JSON, this logs the error under the tag
     * MediaRemarkData and returns null instead of throwing. Callers must null-check the result
     * before reading width or height.
     */
    public static MediaRemark parse(String jsonStr) {
        MediaRemark data = null;
        try {
            data = GsonHolder.getGson().fromJson(jsonStr, MediaRemark.class);
        } catch (Exception e) {
            AppLogger.logger().logError("MediaRemarkData", "fromJson error", e);
        }
        return data;
    }
}
