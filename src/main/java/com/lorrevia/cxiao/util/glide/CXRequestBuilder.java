package com.lorrevia.cxiao.util.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.f.a_2;
import com.bumptech.glide.f.e_2;
import com.bumptech.glide.i;
import com.bumptech.glide.k;
import com.bumptech.glide.load.b.j;
import com.bumptech.glide.load.b_2;
import com.bumptech.glide.load.g;
import com.bumptech.glide.load.h;
import com.bumptech.glide.load.l;
import com.bumptech.glide.m;

/**
 * Uses the same forwarding scheme as CXRequestOptions: the short-named a_2 and k overrides call
 * named methods, which call super and cast. The named methods must keep calling super to avoid
 * endless recursion.
 */
public class CXRequestBuilder<TranscodeType> extends k implements Cloneable {

    @Override
    public a_2 a(float sizeMultiplier) {
        return sizeMultiplier(sizeMultiplier);
    }

    @Override
    public a_2 a(boolean skipMemoryCache) {
        return skipMemoryCache(skipMemoryCache);
    }

    @Override
    public a_2 a(j strategy) {
        return diskCacheStrategy(strategy);
    }

    @Override
    public a_2 a(i priority) {
        return priority(priority);
    }

    @Override
    public a_2 a(Drawable drawable) {
        return placeholder(drawable);
    }

    @Override
    public a_2 a(int resourceId) {
        return placeholderId(resourceId);
    }

    @Override
    public a_2 b(Drawable drawable) {
        return fallback(drawable);
    }

    @Override
    public a_2 b(int resourceId) {
        return fallbackId(resourceId);
    }

    @Override
    public a_2 b(boolean isCacheable) {
        return onlyRetrieveFromCache(isCacheable);
    }

    @Override
    public a_2 a(int width, int height) {
        return override(width, height);
    }

    @Override
    public a_2 a(g transformation) {
        return transform(transformation);
    }

    /**
     * Both copy entry points, b() and a(), reach super.a() through clone3, so they return the same
     * kind of copy.
     */
    @Override
    public a_2 b() {
        return clone3();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Never throws CloneNotSupportedException.
        return clone3();
    }

    @Override
    public a_2 a(h option, Object value) {
        return set(option, value);
    }

    @Override
    public a_2 a(Class resourceClass) {
        return resourceClass(resourceClass);
    }

    @Override
    public a_2 a(b_2 format) {
        return decodeFormat(format);
    }

    @Override
    public a_2 a(com.bumptech.glide.load.d.a.j strategy) {
        return downsample(strategy);
    }

    @Override
    public a_2 e() {
        return dontAnimate();
    }

    @Override
    public a_2 f() {
        return dontTransform();
    }

    @Override
    public a_2 g() {
        return optionalCenterCrop();
    }

    @Override
    public a_2 h() {
        return centerCrop();
    }

    @Override
    public a_2 i() {
        return fitCenter();
    }

    @Override
    public a_2 j() {
        return centerInside();
    }

    /**
     * Both a(a_2) and b(a_2) go through apply, which calls super.a rather than super.b.
     */
    @Override
    public a_2 b(a_2 other) {
        return apply(other);
    }

    /**
     * b(listener) adds to the listeners, while a(listener) goes to listener.
     */
    @Override
    public k b(e_2 listener) {
        return addListener(listener);
    }

    @Override
    public k a(Integer resourceId) {
        return loadResourceId(resourceId);
    }

    @Override
    public k a(Object model) {
        return loadObject(model);
    }

    @Override
    public k a(String string) {
        return load(string);
    }

    @Override
    public k a(k thumbnail) {
        return thumbnail(thumbnail);
    }

    @Override
    public k a(m transitionOptions) {
        return transition(transitionOptions);
    }

    @Override
    public k a(e_2 listener) {
        return listener(listener);
    }

    @Override
    public k a() {
        return clone3();
    }

    @Override
    public k a(a_2 other) {
        return apply(other);
    }

    /**
     * Package-private, so CXRequestManager.as is the only creator shown.
     */
    CXRequestBuilder(com.bumptech.glide.e_2 glide, com.bumptech.glide.l requestManager, Class transcodeTypeClass, Context context) {
        super(glide, requestManager, transcodeTypeClass, context);
    }

    /**
     * At runtime these casts check only the raw class. TranscodeType is erased, so a wrong type
     * argument surfaces later as a ClassCastException wherever the result is used.
     */
    public CXRequestBuilder<TranscodeType> sizeMultiplier(float sizeMultiplier) {
        return (CXRequestBuilder<TranscodeType>) super.a(sizeMultiplier);
    }

    public CXRequestBuilder<TranscodeType> skipMemoryCache(boolean skipMemoryCache) {
        return (CXRequestBuilder<TranscodeType>) super.a(skipMemoryCache);
    }

    public CXRequestBuilder<TranscodeType> diskCacheStrategy(j strategy) {
        return (CXRequestBuilder<TranscodeType>) super.a(strategy);
    }

    public CXRequestBuilder<TranscodeType> priority(i priority) {
        return (CXRequestBuilder<TranscodeType>) super.a(priority);
    }

    public CXRequestBuilder<TranscodeType> placeholder(Drawable drawable) {
        return (CXRequestBuilder<TranscodeType>) super.a(drawable);
    }

    public CXRequestBuilder<TranscodeType> placeholderId(int placeholderId) {
        return (CXRequestBuilder<TranscodeType>) super.a(placeholderId);
    }

    public CXRequestBuilder<TranscodeType> fallback(Drawable drawable) {
        return (CXRequestBuilder<TranscodeType>) super.b(drawable);
    }

    public CXRequestBuilder<TranscodeType> fallbackId(int id) {
        return (CXRequestBuilder<TranscodeType>) super.b(id);
    }

    public CXRequestBuilder<TranscodeType> onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
        return (CXRequestBuilder<TranscodeType>) super.b(onlyRetrieveFromCache);
    }

    public CXRequestBuilder<TranscodeType> override(int width, int height) {
        return (CXRequestBuilder<TranscodeType>) super.a(width, height);
    }

    public CXRequestBuilder<TranscodeType> transform(g transformation) {
        return (CXRequestBuilder<TranscodeType>) super.a(transformation);
    }

    public <Y> CXRequestBuilder<TranscodeType> set(h<Y> option, Y value) {
        return (CXRequestBuilder<TranscodeType>) super.a(option, value);
    }

    public CXRequestBuilder<TranscodeType> resourceClass(Class<?> clazz) {
        return (CXRequestBuilder<TranscodeType>) super.a(clazz);
    }

    public CXRequestBuilder<TranscodeType> decodeFormat(b_2 format) {
        return (CXRequestBuilder<TranscodeType>) super.a(format);
    }

    public CXRequestBuilder<TranscodeType> downsample(com.bumptech.glide.load.d.a.j strategy) {
        return (CXRequestBuilder<TranscodeType>) super.a(strategy);
    }

    public CXRequestBuilder<TranscodeType> dontAnimate() {
        return (CXRequestBuilder<TranscodeType>) super.e();
    }

    public CXRequestBuilder<TranscodeType> dontTransform() {
        return (CXRequestBuilder<TranscodeType>) super.f();
    }

    public CXRequestBuilder<TranscodeType> optionalCenterCrop() {
        return (CXRequestBuilder<TranscodeType>) super.g();
    }

    public CXRequestBuilder<TranscodeType> centerCrop() {
        return (CXRequestBuilder<TranscodeType>) super.h();
    }

    public CXRequestBuilder<TranscodeType> fitCenter() {
        return (CXRequestBuilder<TranscodeType>) super.i();
    }

    public CXRequestBuilder<TranscodeType> centerInside() {
        return (CXRequestBuilder<TranscodeType>) super.j();
    }

    public CXRequestBuilder<TranscodeType> bitmapTransform(l<Bitmap> transformation) {
        return (CXRequestBuilder<TranscodeType>) super.a(transformation);
    }

    public CXRequestBuilder<TranscodeType> apply(a_2<?> requestOptions) {
        return (CXRequestBuilder<TranscodeType>) super.a(requestOptions);
    }

    public CXRequestBuilder<TranscodeType> transition(m<?, ? super TranscodeType> transitionOptions) {
        return (CXRequestBuilder<TranscodeType>) super.a(transitionOptions);
    }

    public CXRequestBuilder<TranscodeType> listener(e_2<TranscodeType> requestListener) {
        return (CXRequestBuilder<TranscodeType>) super.a(requestListener);
    }

    public CXRequestBuilder<TranscodeType> addListener(e_2<TranscodeType> requestListener) {
        return (CXRequestBuilder<TranscodeType>) super.b(requestListener);
    }

    public CXRequestBuilder<TranscodeType> thumbnail(k<TranscodeType> thumbnailRequest) {
        return (CXRequestBuilder<TranscodeType>) super.a(thumbnailRequest);
    }

    public CXRequestBuilder<TranscodeType> loadObject(Object model) {
        return (CXRequestBuilder<TranscodeType>) super.a(model);
    }

    public CXRequestBuilder<TranscodeType> load(String string) {
        return (CXRequestBuilder<TranscodeType>) super.a(string);
    }

    public CXRequestBuilder<TranscodeType> loadResourceId(Integer resourceId) {
        return (CXRequestBuilder<TranscodeType>) super.a(resourceId);
    }

    public CXRequestBuilder<TranscodeType> clone3() {
        return (CXRequestBuilder<TranscodeType>) super.a();
    }

}
