/*
 * Extends Glide's RequestManager so that its builder factories return CXRequestBuilder and options
 * stored through setRequestOptions are CXRequestOptions. as() creates the CX builder itself.
 * asBitmap, asGif, asDrawable, asFile, load and download call super and cast, which holds only if
 * super builds through this as().
 */
package com.lorrevia.cxiao.util.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import java.io.File;

public class CXRequestManager extends RequestManager {

    /**
     * load(Integer) and download(Object) forward to loadResourceId and loadObject, which call
     * super; calling this instead would recurse.
     */
    @Override
    public CXRequestBuilder<Drawable> load(Integer resourceId) {
        return this.loadResourceId(resourceId);
    }

    @Override
    public CXRequestBuilder<File> download(Object model) {
        return this.loadObject(model);
    }

    public CXRequestManager(com.bumptech.glide.Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * Builds the CX builder directly, passing the inherited fields glide and context.
     */
    public <ResourceType> CXRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        return new CXRequestBuilder<>(this.glide, this, resourceClass, this.context);
    }

    public CXRequestBuilder<Bitmap> asBitmap() {
        return (CXRequestBuilder<Bitmap>) super.asBitmap();
    }

    public CXRequestBuilder<com.bumptech.glide.load.resource.gif.GifDrawable> asGif() {
        return (CXRequestBuilder<com.bumptech.glide.load.resource.gif.GifDrawable>) super.asGif();
    }

    public CXRequestBuilder<Drawable> asDrawable() {
        return (CXRequestBuilder<Drawable>) super.asDrawable();
    }

    public CXRequestBuilder<Drawable> load(String string) {
        return (CXRequestBuilder<Drawable>) super.load(string);
    }

    public CXRequestBuilder<Drawable> loadResourceId(Integer resourceId) {
        return (CXRequestBuilder<Drawable>) super.load(resourceId);
    }

    public CXRequestBuilder<File> asFile() {
        return (CXRequestBuilder<File>) super.asFile();
    }

    /**
     * loadObject wraps super.download, so the returned builder is typed to File.
     */
    public CXRequestBuilder<File> loadObject(Object model) {
        return (CXRequestBuilder<File>) super.download(model);
    }

    public CXRequestBuilder<File> downloadOnly() {
        return (CXRequestBuilder<File>) super.downloadOnly();
    }

    @Override
    protected void setRequestOptions(com.bumptech.glide.request.RequestOptions requestOptions) {
        // Options that are already CXRequestOptions pass through unchanged. Any other
        // RequestOptions is copied into a new CXRequestOptions with apply; for example, plain
        // centerCrop options become CXRequestOptions that carry centerCrop.
        if (requestOptions instanceof CXRequestOptions) {
            super.setRequestOptions(requestOptions);
        } else {
            super.setRequestOptions(new CXRequestOptions().apply(requestOptions));
        }
    }
}
