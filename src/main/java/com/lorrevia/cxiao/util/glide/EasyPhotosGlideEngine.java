package com.lorrevia.cxiao.util.glide;

import android.content.Context;
import android.widget.ImageView;

public class EasyPhotosGlideEngine implements com.huantansheng.easyphotos.b.a_2 {
    private static EasyPhotosGlideEngine instance = null;

    private EasyPhotosGlideEngine() {
    }

    /**
     * Created lazily. The second check under the class lock stops two racing first calls from each
     * creating an instance.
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

    /**
     * The image and video loads add the same option before the target, while the gif load adds
     * none.
     */
    @Override
    public void a(Context context, String url, ImageView imageView) {
        com.bumptech.glide.e_2.b(context).a(url)
                .a(com.bumptech.glide.load.d.c.c_2.c())
                .a(imageView);
    }

    @Override
    public void b(Context context, String gifUrl, ImageView imageView) {
        com.bumptech.glide.e_2.b(context)
                .f()
                .a(gifUrl)
                .a(imageView);
    }

    @Override
    public void c(Context context, String videoUrl, ImageView imageView) {
        com.bumptech.glide.e_2.b(context)
                .g()
                .a(videoUrl)
                .a(com.bumptech.glide.load.d.c.c_2.c())
                .a(imageView);
    }
}
