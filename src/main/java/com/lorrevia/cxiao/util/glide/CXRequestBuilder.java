/*
 * Extends Glide's RequestBuilder so that every chained option call returns CXRequestBuilder
 * instead of the base type, which keeps this class's own methods in reach mid-chain. Each method
 * either calls the Glide method on super and casts the result, or overrides a Glide method and
 * forwards to one of those casting methods under another name. Builders come from
 * CXRequestManager.as in the same package. The casts hold only while super returns this builder or
 * a copy of the same runtime class; anything else would throw ClassCastException.
 */
package com.lorrevia.cxiao.util.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.TransitionOptions;

/**
 * Uses the same forwarding scheme as CXRequestOptions: the overrides named otherwise call the
 * named methods, which call super and cast. The named methods must keep calling super to avoid
 * endless recursion.
 */
public class CXRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    /**
     * Overriding with the narrower return type means a call made through a plain RequestBuilder
     * reference still lands here and returns the CX type.
     */
    @Override
    public CXRequestBuilder<TranscodeType> placeholder(int resourceId) {
        return placeholderId(resourceId);
    }

    @Override
    public CXRequestBuilder<TranscodeType> fallback(int resourceId) {
        return fallbackId(resourceId);
    }

    /**
     * signature(Key) ends in super.signature by way of transform(Key); the Key-typed parameter is
     * what binds the call to that overload.
     */
    @Override
    public CXRequestBuilder<TranscodeType> signature(Key transformation) {
        return transform(transformation);
    }

    /**
     * The copy entry point reaches super.clone() through clone3, so it returns the same kind of
     * copy.
     */
    @Override
    public CXRequestBuilder<TranscodeType> clone() {
        return clone3();
    }

    /**
     * decode goes through resourceClass to super.decode, and format goes through decodeFormat to
     * super.format.
     */
    @Override
    public CXRequestBuilder<TranscodeType> decode(Class resourceClass) {
        return resourceClass(resourceClass);
    }

    @Override
    public CXRequestBuilder<TranscodeType> format(DecodeFormat format) {
        return decodeFormat(format);
    }

    /**
     * Both load overrides route to loadResourceId and loadObject, which call the base load with
     * the same argument type, so the chosen overload does not change.
     */
    @Override
    public CXRequestBuilder<TranscodeType> load(Integer resourceId) {
        return loadResourceId(resourceId);
    }

    @Override
    public CXRequestBuilder<TranscodeType> load(Object model) {
        return loadObject(model);
    }

    /**
     * Package-private, so only code in this package, such as CXRequestManager.as, can create
     * builders, passing the manager's glide and context.
     */
    CXRequestBuilder(com.bumptech.glide.Glide glide, com.bumptech.glide.RequestManager requestManager, Class transcodeTypeClass, Context context) {
        super(glide, requestManager, transcodeTypeClass, context);
    }

    public CXRequestBuilder<TranscodeType> sizeMultiplier(float sizeMultiplier) {
        return (CXRequestBuilder<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
    }

    public CXRequestBuilder<TranscodeType> skipMemoryCache(boolean skipMemoryCache) {
        return (CXRequestBuilder<TranscodeType>) super.skipMemoryCache(skipMemoryCache);
    }

    public CXRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy strategy) {
        return (CXRequestBuilder<TranscodeType>) super.diskCacheStrategy(strategy);
    }

    public CXRequestBuilder<TranscodeType> priority(Priority priority) {
        return (CXRequestBuilder<TranscodeType>) super.priority(priority);
    }

    public CXRequestBuilder<TranscodeType> placeholder(Drawable drawable) {
        return (CXRequestBuilder<TranscodeType>) super.placeholder(drawable);
    }

    public CXRequestBuilder<TranscodeType> placeholderId(int placeholderId) {
        return (CXRequestBuilder<TranscodeType>) super.placeholder(placeholderId);
    }

    public CXRequestBuilder<TranscodeType> fallback(Drawable drawable) {
        return (CXRequestBuilder<TranscodeType>) super.fallback(drawable);
    }

    public CXRequestBuilder<TranscodeType> fallbackId(int id) {
        return (CXRequestBuilder<TranscodeType>) super.fallback(id);
    }

    public CXRequestBuilder<TranscodeType> onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
        return (CXRequestBuilder<TranscodeType>) super.onlyRetrieveFromCache(onlyRetrieveFromCache);
    }

    public CXRequestBuilder<TranscodeType> override(int width, int height) {
        return (CXRequestBuilder<TranscodeType>) super.override(width, height);
    }

    /**
     * transform(Key) calls super.signature and is the target of signature(Key); it must not call
     * this.signature, or the pair would recurse.
     */
    public CXRequestBuilder<TranscodeType> transform(Key transformation) {
        return (CXRequestBuilder<TranscodeType>) super.signature(transformation);
    }

    public <Y> CXRequestBuilder<TranscodeType> set(Option<Y> option, Y value) {
        return (CXRequestBuilder<TranscodeType>) super.set(option, value);
    }

    public CXRequestBuilder<TranscodeType> resourceClass(Class<?> clazz) {
        return (CXRequestBuilder<TranscodeType>) super.decode(clazz);
    }

    public CXRequestBuilder<TranscodeType> decodeFormat(DecodeFormat format) {
        return (CXRequestBuilder<TranscodeType>) super.format(format);
    }

    public CXRequestBuilder<TranscodeType> downsample(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy strategy) {
        return (CXRequestBuilder<TranscodeType>) super.downsample(strategy);
    }

    public CXRequestBuilder<TranscodeType> dontAnimate() {
        return (CXRequestBuilder<TranscodeType>) super.dontAnimate();
    }

    public CXRequestBuilder<TranscodeType> dontTransform() {
        return (CXRequestBuilder<TranscodeType>) super.dontTransform();
    }

    public CXRequestBuilder<TranscodeType> optionalCenterCrop() {
        return (CXRequestBuilder<TranscodeType>) super.optionalCenterCrop();
    }

    public CXRequestBuilder<TranscodeType> centerCrop() {
        return (CXRequestBuilder<TranscodeType>) super.centerCrop();
    }

    public CXRequestBuilder<TranscodeType> fitCenter() {
        return (CXRequestBuilder<TranscodeType>) super.fitCenter();
    }

    public CXRequestBuilder<TranscodeType> centerInside() {
        return (CXRequestBuilder<TranscodeType>) super.centerInside();
    }

    /**
     * Applies a Bitmap transformation through super.transform; transform(Key) in this class never
     * reaches it.
     */
    public CXRequestBuilder<TranscodeType> bitmapTransform(Transformation<Bitmap> transformation) {
        return (CXRequestBuilder<TranscodeType>) super.transform(transformation);
    }

    /**
     * Merges the options from another options object into this builder and casts the result back.
     */
    public CXRequestBuilder<TranscodeType> apply(BaseRequestOptions<?> requestOptions) {
        return (CXRequestBuilder<TranscodeType>) super.apply(requestOptions);
    }

    public CXRequestBuilder<TranscodeType> transition(TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (CXRequestBuilder<TranscodeType>) super.transition(transitionOptions);
    }

    /**
     * listener replaces any listener set before, while addListener appends to them; both keep the
     * CX type.
     */
    public CXRequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> requestListener) {
        return (CXRequestBuilder<TranscodeType>) super.listener(requestListener);
    }

    public CXRequestBuilder<TranscodeType> addListener(RequestListener<TranscodeType> requestListener) {
        return (CXRequestBuilder<TranscodeType>) super.addListener(requestListener);
    }

    /**
     * The thumbnail builder may be any RequestBuilder; only the returned main builder is cast.
     */
    public CXRequestBuilder<TranscodeType> thumbnail(RequestBuilder<TranscodeType> thumbnailRequest) {
        return (CXRequestBuilder<TranscodeType>) super.thumbnail(thumbnailRequest);
    }

    /**
     * For example, load(Object) with a File model calls loadObject, which calls super.load(Object)
     * and casts the returned builder.
     */
    public CXRequestBuilder<TranscodeType> loadObject(Object model) {
        return (CXRequestBuilder<TranscodeType>) super.load(model);
    }

    /**
     * load(String) needs no renamed twin because it calls super.load(String) directly.
     */
    public CXRequestBuilder<TranscodeType> load(String string) {
        return (CXRequestBuilder<TranscodeType>) super.load(string);
    }

    public CXRequestBuilder<TranscodeType> loadResourceId(Integer resourceId) {
        return (CXRequestBuilder<TranscodeType>) super.load(resourceId);
    }

    public CXRequestBuilder<TranscodeType> clone3() {
        return (CXRequestBuilder<TranscodeType>) super.clone();
    }

}
