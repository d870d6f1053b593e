package com.lorrevia.cxiao.util.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.c.h;
import com.bumptech.glide.c.m;
import com.bumptech.glide.k;
import com.bumptech.glide.l;

import java.io.File;

/**
 * Routes request builders and options through the CX subclasses so that callers get the typed
 * named methods.
 */
public class CXRequestManager extends l {

    @Override
    public k a(String string) {
        return this.load(string);
    }

    @Override
    public k a(Integer resourceId) {
        return this.loadResourceId(resourceId);
    }

    @Override
    public k a(Object model) {
        return this.loadObject(model);
    }

    @Override
    public k f() {
        return this.asBitmap();
    }

    @Override
    public k g() {
        return this.asGif();
    }

    @Override
    public k h() {
        return this.asDrawable();
    }

    @Override
    public k j() {
        return this.downloadOnly();
    }

    @Override
    public k i() {
        return this.asFile();
    }

    @Override
    public k a(Class resourceClass) {
        return this.as(resourceClass);
    }

    public CXRequestManager(com.bumptech.glide.e_2 glide, h lifecycle, m treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * Builds the CX builder directly, passing the inherited fields a and b.
     */
    public <ResourceType> CXRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        return new CXRequestBuilder<>(this.a, this, resourceClass, this.b);
    }

    /**
     * These casts succeed only when the inherited call returns a CXRequestBuilder. The type
     * argument is not checked at runtime.
     */
    public CXRequestBuilder<Bitmap> asBitmap() {
        return (CXRequestBuilder<Bitmap>) super.f();
    }

    public CXRequestBuilder<com.bumptech.glide.load.d.e.c_2> asGif() {
        return (CXRequestBuilder<com.bumptech.glide.load.d.e.c_2>) super.g();
    }

    public CXRequestBuilder<Drawable> asDrawable() {
        return (CXRequestBuilder<Drawable>) super.h();
    }

    public CXRequestBuilder<Drawable> load(String string) {
        return (CXRequestBuilder<Drawable>) super.a(string);
    }

    public CXRequestBuilder<Drawable> loadResourceId(Integer resourceId) {
        return (CXRequestBuilder<Drawable>) super.a(resourceId);
    }

    public CXRequestBuilder<File> asFile() {
        return (CXRequestBuilder<File>) super.i();
    }

    public CXRequestBuilder<File> loadObject(Object model) {
        return (CXRequestBuilder<File>) super.a(model);
    }

    public CXRequestBuilder<File> downloadOnly() {
        return (CXRequestBuilder<File>) super.j();
    }

    @Override
    protected void a(com.bumptech.glide.f.f_2 requestOptions) {
        // Options stored here are always CXRequestOptions. Anything else is copied into a new
        // instance through apply, so the casts inside CXRequestOptions hold.
        if (requestOptions instanceof CXRequestOptions) {
            super.a(requestOptions);
        } else {
            super.a(new CXRequestOptions().apply(requestOptions));
        }
    }
}
