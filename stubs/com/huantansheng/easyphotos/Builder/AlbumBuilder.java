// Stand-in for EasyPhotos 2.x Builder.AlbumBuilder: start() returns, as the picker's result, the files in
// <files dir>/album (sorted by name, at most count of them) to the fragment's onActivityResult.
package com.huantansheng.easyphotos.Builder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.MimeTypeMap;

import com.huantansheng.easyphotos.engine.ImageEngine;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Only count and imagesOnly change what start returns; the image engine and authority are stored
 * but never used, unlike EasyPhotos, which loads thumbnails and camera shots with them.
 */
public class AlbumBuilder {
    private final Fragment fragment;
    private final ImageEngine imageEngine;
    private String fileProviderAuthority;
    private int count = 1;
    private boolean imagesOnly;
    private ArrayList<Photo> selectedPhotos = new ArrayList<>();

    public AlbumBuilder(Fragment fragment, ImageEngine imageEngine) {
        this.fragment = fragment;
        this.imageEngine = imageEngine;
    }

    public AlbumBuilder setFileProviderAuthority(String authority) {
        this.fileProviderAuthority = authority;
        return this;
    }

    public AlbumBuilder setCount(int count) {
        this.count = count;
        return this;
    }

    /**
     * Ignores all three arguments, where EasyPhotos sets up its original-image option.
     */
    public AlbumBuilder setOriginalMenu(boolean isChecked, boolean usable, String unusableHint) {
        return this;
    }

    /**
     * Stored but never read, so no photo comes back preselected.
     */
    public AlbumBuilder setSelectedPhotos(ArrayList<Photo> selectedPhotos) {
        this.selectedPhotos = selectedPhotos;
        return this;
    }

    /** Lists only image files. */
    public AlbumBuilder imagesOnly() {
        this.imagesOnly = true;
        return this;
    }

    public void start(final int requestCode) {
        File dir = new File(fragment.requireContext().getFilesDir(), "album");
        File[] files = dir.listFiles();
        final ArrayList<Photo> result = new ArrayList<>();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (result.size() >= count) break;
                if (!file.isFile()) continue;
                String ext = MimeTypeMap.getFileExtensionFromUrl(file.getName());
                String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext == null ? "" : ext.toLowerCase());
                if (type == null) type = "";
                if (imagesOnly && !type.startsWith("image/")) continue;
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getPath(), options);
                Photo photo = new Photo(file.getName(), file.getPath(), file.lastModified(),
                        options.outWidth, options.outHeight, file.length(), type);
                photo.selected = true;
                result.add(photo);
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent data = new Intent();
                data.putParcelableArrayListExtra("keyOfEasyPhotosResult", result);
                fragment.onActivityResult(requestCode, result.isEmpty() ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
            }
        });
    }
}
