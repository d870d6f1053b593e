package com.lorrevia.cxiao.util.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.f.a_2;
import com.bumptech.glide.f.f_2;
import com.bumptech.glide.i;
import com.bumptech.glide.load.b.j;
import com.bumptech.glide.load.b_2;
import com.bumptech.glide.load.g;
import com.bumptech.glide.load.h;
import com.bumptech.glide.load.l;

/**
 * Each short-named override forwards to a named method, which calls the same short-named method on
 * super and casts the result. The named methods must call super, not this, or each pair would
 * recurse until the stack overflows.
 */
public final class CXRequestOptions extends f_2 implements Cloneable {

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

    /**
     * The b overloads for Drawable and int set the fallback, while the a overloads set the
     * placeholder.
     */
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

    @Override
    public a_2 b() {
        return clone2();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return clone2();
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

    @Override
    public a_2 a(l transformation) {
        return bitmapTransform(transformation);
    }

    @Override
    public a_2 b(a_2 other) {
        return apply(other);
    }

    @Override
    public a_2 k() {
        return circleCrop();
    }

    @Override
    public a_2 l() {
        return optionalCircleCrop();
    }

    /**
     * These casts succeed only while the inherited method returns an instance of this class,
     * whether the same object or a copy.
     */
    public CXRequestOptions sizeMultiplier(float sizeMultiplier) {
        return (CXRequestOptions) super.a(sizeMultiplier);
    }

    public CXRequestOptions skipMemoryCache(boolean skipMemoryCache) {
        return (CXRequestOptions) super.a(skipMemoryCache);
    }

    public CXRequestOptions diskCacheStrategy(j strategy) {
        return (CXRequestOptions) super.a(strategy);
    }

    public CXRequestOptions priority(i priority) {
        return (CXRequestOptions) super.a(priority);
    }

    public CXRequestOptions placeholder(Drawable drawable) {
        return (CXRequestOptions) super.a(drawable);
    }

    public CXRequestOptions placeholderId(int resourceId) {
        return (CXRequestOptions) super.a(resourceId);
    }

    public CXRequestOptions fallback(Drawable drawable) {
        return (CXRequestOptions) super.b(drawable);
    }

    public CXRequestOptions fallbackId(int resourceId) {
        return (CXRequestOptions) super.b(resourceId);
    }

    public CXRequestOptions onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
        return (CXRequestOptions) super.b(onlyRetrieveFromCache);
    }

    public CXRequestOptions override(int width, int height) {
        return (CXRequestOptions) super.a(width, height);
    }

    public CXRequestOptions transform(g transformation) {
        return (CXRequestOptions) super.a(transformation);
    }

    public CXRequestOptions clone2() {
        return (CXRequestOptions) super.b();
    }

    public <Y> CXRequestOptions set(h<Y> option, Y value) {
        return (CXRequestOptions) super.a(option, value);
    }

    public CXRequestOptions resourceClass(Class<?> clazz) {
        return (CXRequestOptions) super.a(clazz);
    }

    public CXRequestOptions decodeFormat(b_2 format) {
        return (CXRequestOptions) super.a(format);
    }

    public CXRequestOptions downsample(com.bumptech.glide.load.d.a.j strategy) {
        return (CXRequestOptions) super.a(strategy);
    }

    public CXRequestOptions dontAnimate() {
        return (CXRequestOptions) super.e();
    }

    public CXRequestOptions dontTransform() {
        return (CXRequestOptions) super.f();
    }

    public CXRequestOptions optionalCenterCrop() {
        return (CXRequestOptions) super.g();
    }

    public CXRequestOptions centerCrop() {
        return (CXRequestOptions) super.h();
    }

    public CXRequestOptions fitCenter() {
        return (CXRequestOptions) super.i();
    }

    public CXRequestOptions centerInside() {
        return (CXRequestOptions) super.j();
    }

    /**
     * Bitmap-only transformations take the l overload, while the g overload goes to transform.
     */
    public CXRequestOptions bitmapTransform(l<Bitmap> transformation) {
        return (CXRequestOptions) super.a(transformation);
    }

    public CXRequestOptions apply(a_2<?> other) {
        return (CXRequestOptions) super.b(other);
    }

    public CXRequestOptions circleCrop() {
        return (CXRequestOptions) super.k();
    }

    public CXRequestOptions optionalCircleCrop() {
        return (CXRequestOptions) super.l();
    }
}
