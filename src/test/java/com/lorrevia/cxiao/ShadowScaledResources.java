package com.lorrevia.cxiao;

import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The device's class loader for Resources built with new Resources(assets, metrics, config), as
 * CXSConfig builds the activities' scaled resources: on a device the system class loader there
 * holds the framework's drawable classes (a ProgressBar's spinner); under Robolectric it is another
 * loader than the framework's, so the Resources get the framework's loader.
 */
@Implements(Resources.class)
public class ShadowScaledResources extends ShadowResources {
    @RealObject
    private Resources real;

    @Implementation
    protected void __constructor__(AssetManager assets, DisplayMetrics metrics, Configuration config) {
        Shadow.invokeConstructor(Resources.class, real, ClassParameter.from(AssetManager.class, assets),
                ClassParameter.from(DisplayMetrics.class, metrics), ClassParameter.from(Configuration.class, config));
        ReflectionHelpers.setField(real, "mClassLoader", Resources.class.getClassLoader());
    }
}
