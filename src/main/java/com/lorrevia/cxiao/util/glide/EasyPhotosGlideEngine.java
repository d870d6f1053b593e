/*
 * Supplies EasyPhotos' ImageEngine with image loading backed by Glide, through one lazily created
 * shared instance.
 */
package com.lorrevia.cxiao.util.glide;

import android.content.Context;
import android.widget.ImageView;

public class EasyPhotosGlideEngine implements com.huantansheng.easyphotos.engine.ImageEngine {
    private static EasyPhotosGlideEngine instance = null;

    private EasyPhotosGlideEngine() {
    }

    /**
     * The instance is created on the first call; the second null check inside the class lock stops
     * two threads that both passed the first check from each building one.
     */
    public static EasyPhotosGlideEngine getInstance() {
        if (instance == null) {
            synchronized (EasyPhotosGlideEngine.class) {
                if (instance == null) {
                    instance = new EasyPhotosGlideEngine();
                }
            }
        }
        return instance;
    }

    @Override
    public void loadPhoto(Context context, String url, ImageView imageView) {
        com.bumptech.glide.Glide.with(context).load(url)
                .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                .into(imageView);
    }

    @Override
    public void loadGifAsBitmap(Context context, String gifUrl, ImageView imageView) {
        com.bumptech.glide.Glide.with(context)
                .asBitmap()
                .load(gifUrl)
                .into(imageView);
    }

    @Override
    public void loadGif(Context context, String videoUrl, ImageView imageView) {
        com.bumptech.glide.Glide.with(context)
                .asGif()
                .load(videoUrl)
                .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                .into(imageView);
    }
}
