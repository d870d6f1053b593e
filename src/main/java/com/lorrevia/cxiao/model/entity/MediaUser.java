package com.lorrevia.cxiao.model.entity;

import java.util.List;

/**
 * A UserInfo2 extended with the list of MessageMedia tied to that user.
 */
public class MediaUser extends UserInfo2 {
    private List<MessageMedia> medias;

    public List<MessageMedia> getMedias() {
        return medias;
    }
}
