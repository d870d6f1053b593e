// Stand-in for EasyPhotos 2.x (photo picker, not served): createAlbum returns a plain picker over one folder.
package com.huantansheng.easyphotos;

import android.support.v4.app.Fragment;

import com.huantansheng.easyphotos.Builder.AlbumBuilder;
import com.huantansheng.easyphotos.engine.ImageEngine;

public final class EasyPhotos {
    private EasyPhotos() {
    }

    public static AlbumBuilder createAlbum(Fragment fragment, boolean isShowCamera, ImageEngine imageEngine) {
        return new AlbumBuilder(fragment, imageEngine);
    }

    public static AlbumBuilder createAlbum(Fragment fragment, ImageEngine imageEngine) {
        return new AlbumBuilder(fragment, imageEngine);
    }
}
