/*
 * Subclasses Glide's RequestOptions so each option setter returns CXRequestOptions, keeping chains
 * typed to this class. Setters cast the result of the matching super call, and overrides of Glide
 * methods that go by another name here hand off to those casting setters.
 * CXRequestManager.setRequestOptions relies on this type when wrapping plain options. The casts
 * rely on super returning this object or a copy of this runtime class.
 */
package com.lorrevia.cxiao.util.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;

/**
 * Each override whose name differs from the named method forwards to it, and the named method calls
 * the Glide method on super and casts the result. The named methods must call super, not this, or
 * each pair would recurse until the stack overflows.
 */
public final class CXRequestOptions extends RequestOptions implements Cloneable {

    /**
     * Overriding with the narrower return type makes calls through a RequestOptions reference
     * return this class too.
     */
    @Override
    public CXRequestOptions placeholder(int resourceId) {
        return placeholderId(resourceId);
    }

    @Override
    public CXRequestOptions fallback(int resourceId) {
        return fallbackId(resourceId);
    }

    /**
     * The parameter's static type is Key, so this call binds to transform(Key), which calls
     * super.signature, and not to transform(Transformation).
     */
    @Override
    public CXRequestOptions signature(Key transformation) {
        return transform(transformation);
    }

    /**
     * clone goes through clone2 to super.clone, which under Object.clone rules returns an object
     * of this same runtime class, so the cast holds.
     */
    @Override
    public CXRequestOptions clone() {
        return clone2();
    }

    @Override
    public CXRequestOptions decode(Class resourceClass) {
        return resourceClass(resourceClass);
    }

    @Override
    public CXRequestOptions format(DecodeFormat format) {
        return decodeFormat(format);
    }

    /**
     * This override calls super directly and is reached by any call whose argument has the static
     * type Transformation.
     */
    @Override
    public CXRequestOptions transform(Transformation transformation) {
        return (CXRequestOptions) super.transform(transformation);
    }

    public CXRequestOptions sizeMultiplier(float sizeMultiplier) {
        return (CXRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    public CXRequestOptions skipMemoryCache(boolean skipMemoryCache) {
        return (CXRequestOptions) super.skipMemoryCache(skipMemoryCache);
    }

    public CXRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (CXRequestOptions) super.diskCacheStrategy(strategy);
    }

    public CXRequestOptions priority(Priority priority) {
        return (CXRequestOptions) super.priority(priority);
    }

    public CXRequestOptions placeholder(Drawable drawable) {
        return (CXRequestOptions) super.placeholder(drawable);
    }

    public CXRequestOptions placeholderId(int resourceId) {
        return (CXRequestOptions) super.placeholder(resourceId);
    }

    public CXRequestOptions fallback(Drawable drawable) {
        return (CXRequestOptions) super.fallback(drawable);
    }

    public CXRequestOptions fallbackId(int resourceId) {
        return (CXRequestOptions) super.fallback(resourceId);
    }

    public CXRequestOptions onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
        return (CXRequestOptions) super.onlyRetrieveFromCache(onlyRetrieveFromCache);
    }

    /**
     * override(width, height) fixes the target size in pixels, and the cast keeps the chain on
     * this class.
     */
    public CXRequestOptions override(int width, int height) {
        return (CXRequestOptions) super.override(width, height);
    }

    /**
     * Sets the signature key; signature(Key) forwards here, so this method must stay on
     * super.signature.
     */
    public CXRequestOptions transform(Key transformation) {
        return (CXRequestOptions) super.signature(transformation);
    }

    public CXRequestOptions clone2() {
        return (CXRequestOptions) super.clone();
    }

    public <Y> CXRequestOptions set(Option<Y> option, Y value) {
        return (CXRequestOptions) super.set(option, value);
    }

    /**
     * resourceClass and decodeFormat are the casting targets of decode and format above.
     */
    public CXRequestOptions resourceClass(Class<?> clazz) {
        return (CXRequestOptions) super.decode(clazz);
    }

    public CXRequestOptions decodeFormat(DecodeFormat format) {
        return (CXRequestOptions) super.format(format);
    }

    public CXRequestOptions downsample(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy strategy) {
        return (CXRequestOptions) super.downsample(strategy);
    }

    public CXRequestOptions dontAnimate() {
        return (CXRequestOptions) super.dontAnimate();
    }

    public CXRequestOptions dontTransform() {
        return (CXRequestOptions) super.dontTransform();
    }

    public CXRequestOptions optionalCenterCrop() {
        return (CXRequestOptions) super.optionalCenterCrop();
    }

    public CXRequestOptions centerCrop() {
        return (CXRequestOptions) super.centerCrop();
    }

    public CXRequestOptions fitCenter() {
        return (CXRequestOptions) super.fitCenter();
    }

    public CXRequestOptions centerInside() {
        return (CXRequestOptions) super.centerInside();
    }

    /**
     * Merges the options set on other into this object, which is how CXRequestManager turns plain
     * RequestOptions into this type.
     */
    public CXRequestOptions apply(BaseRequestOptions<?> other) {
        return (CXRequestOptions) super.apply(other);
    }

    public CXRequestOptions circleCrop() {
        return (CXRequestOptions) super.circleCrop();
    }

    public CXRequestOptions optionalCircleCrop() {
        return (CXRequestOptions) super.optionalCircleCrop();
    }
}
