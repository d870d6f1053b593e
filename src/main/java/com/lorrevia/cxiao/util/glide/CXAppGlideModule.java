/*
 * Subclasses Glide's AppGlideModule without overriding anything, so it adds no configuration.
 */
package com.lorrevia.cxiao.util.glide;

public class CXAppGlideModule extends com.bumptech.glide.module.AppGlideModule {
}
