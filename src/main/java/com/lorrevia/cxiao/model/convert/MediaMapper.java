/*
 * Converts message media records into AMedia views through MediaAdapter, keeping order and
 * skipping null or deleted records.
 */
package com.lorrevia.cxiao.model.convert;

import com.lorrevia.cxiao.bean.MediaAdapter;
import com.lorrevia.cxiao.bean.base.AMedia;
import com.lorrevia.cxiao.model.entity.MessageMedia;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public final class MediaMapper {

    public static class MediaConverter implements Function<List<MessageMedia>, List<AMedia>> {
        @Override
        public List<AMedia> apply(List<MessageMedia> messageMedias) throws Exception {
            if (messageMedias != null && !messageMedias.isEmpty()) {
                // Stays null until a live record is found, so callers get null, not an empty list,
                // when every record is null or deleted; [deleted M1, M2] gives [M2].
                ArrayList<AMedia> medias = null;
                for (MessageMedia messageMedia : messageMedias) {
                    if (messageMedia != null && !messageMedia.isDeleted()) {
                        if (medias == null) {
                            medias = new ArrayList<>();
                        }
                        MediaAdapter mediaAdapter = new MediaAdapter(messageMedia);
                        medias.add(mediaAdapter);
                    }
                }
                return medias;
            } else {
                return null;
            }
        }
    }
}
