/*
 * Binds parameters and views into activities, fragments and view holders, and carries objects
 * through Intents and Bundles as JSON. For binding, each class in the target's hierarchy that has
 * @Binding gets a binder class loaded by name from the same package, and these binders run
 * superclass first. For transport, the object is written with Gson along with its runtime class
 * name and the class of its first list element, so that parseObject can rebuild a typed object.
 * init must run before the put, get or parse methods, because the static gson is used without a
 * null check; the logger is optional.
 */
package com.lorrevia.base.inject;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorrevia.binding.core.Binder;
import com.lorrevia.binding.api.Binding;
import com.lorrevia.base.log.Logger;

import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Stack;

public class AutoHelper {
    /**
     * Static and shared by every put and parse call; it is set only through init.
     */
    private static Gson gson;
    private static Logger logger;
    /**
     * When false, checkObjectType returns at once and accepts any value.
     */
    private static boolean debugMode;

    public static void init(Gson gson, Logger logger, boolean debugMode) {
        AutoHelper.gson = gson;
        AutoHelper.logger = logger;
        AutoHelper.debugMode = debugMode;
    }
    
    private static Stack<Class<?>> collectAnnotatedClasses(Class<?> clazz, Stack<Class<?>> classes) {
        Binding binding = clazz.getAnnotation(Binding.class);
        if(binding != null) {
            if(classes == null)
                classes = new Stack<Class<?>>();
            classes.push(clazz);
        }
        
        Class<?> superClass = clazz.getSuperclass();
        String fullName = superClass.getName();
        
        /*
         * Don't parse framework's classes.
         */
        if(fullName.startsWith("java.") || fullName.startsWith("android.")){
            return classes;
        }
        
        return collectAnnotatedClasses(superClass, classes);
    }

    public static void inject(Activity activity) {
        injectParams(activity);
    }
    
    public static void inject(Fragment fragment) {
        injectParams(fragment);
    }

    /**
     * Takes any object despite the parameter name; both inject overloads pass their activity or
     * fragment here.
     */
    private static void injectParams(Object activity) {
        long s = SystemClock.uptimeMillis();
        
        Stack<Class<?>> classStack = collectAnnotatedClasses(activity.getClass(), null);
        // Null means no class in the hierarchy has @Binding, so nothing is bound and no timing is
        // logged.
        if(classStack == null)
            return;
        
        // superclasses first, then subclasses
        while(!classStack.isEmpty()) {
            final Class<?> clazz = classStack.pop();
            invokeBinder(activity, true, false, clazz);
        }
        
        if(logger!=null && logger.isEnabled()) {
            logger.debug("AutoHelper", String.format("injectParams(%s) cost %dms", activity, SystemClock.uptimeMillis() - s));
        }
    }
    
    public static void bindViews(Activity activity) {
        injectViewsInternal(activity, activity.getWindow().getDecorView());
    }
    
    public static void injectViews(Object target, View view) {
        injectViewsInternal(target, view);
    }
    
    public static void injectView(View viewHolder) {
        injectViewsInternal(viewHolder, viewHolder);
    }
    
    /**
     * Same traversal as injectParams, but it takes the view branch of invokeBinder and passes root
     * as the single view container.
     */
    private static void injectViewsInternal(Object activity, View root) {
        long s = SystemClock.uptimeMillis();
        
        Stack<Class<?>> classStack = collectAnnotatedClasses(activity.getClass(), null);
        if(classStack == null)
            return;
        
        // superclasses first, then subclasses
        while(!classStack.isEmpty()) {
            final Class<?> clazz = classStack.pop();
            invokeBinder(activity, false, true,clazz, root);
        }
        
        if(logger!=null && logger.isEnabled()) {
            logger.debug("AutoHelper", String.format("injectViews(%s) cost %dms", activity, SystemClock.uptimeMillis() - s));
        }
    }
    
    private static void invokeBinder(Object activity, boolean injectParams, boolean injectViews, Class<?> clazz, Object... viewContainer) {
        Binding binding = clazz.getAnnotation(Binding.class);
        
        try {
            String fullName = clazz.getName();
            // A class with no package gives lastIndexOf -1, and substring then throws; the catch
            // below handles it.
            String packageName = fullName.substring(0, fullName.lastIndexOf('.'));
            String binderClassName = packageName + ".tka$" + binding.value();
            ClassLoader loader = clazz.getClassLoader();
            Binder binder = (Binder)loader.loadClass(binderClassName).newInstance();
            
            if(injectParams) {
                binder.bindParams(activity);
            }else if(injectViews) {
                // Only injectViewsInternal passes a container, so viewContainer[0] exists on this
                // branch.
                binder.bindViews(activity, viewContainer[0]);
            }
            
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Returns a one-element array holding the runtime class of a List's first element. It returns
     * null for non-lists, empty lists and a null first element. A list of mixed types is recorded
     * as the first element's type only.
     */
    private static String[] listElementTypes(Object objToPut)
    {
        String[] genericTypes = null;
        if(List.class.isInstance(objToPut)) {
            final List<?> l = (List<?>)objToPut;
            if(!l.isEmpty()) {
                Object obj = l.get(0);
                if(obj != null)
                    genericTypes = new String[]{obj.getClass().getName()};
            }
        }
        return genericTypes;
    }
    
    /**
     * Writes three extras: the JSON under extraName, the runtime class under extraName::type and,
     * for a non-empty list, the element class under extraName::type_param_1. For example, an
     * ArrayList of User stored as "users" gives "users", "users::type" = java.util.ArrayList and
     * "users::type_param_1" = the User class name. A null object leaves the intent unchanged.
     */
    public static Intent putObjectToIntent(Intent intent, String extraName, Object objToPut) {
        if(objToPut == null) return intent;
        
        checkObjectType(objToPut, false);
        
        final String json = gson.toJson(objToPut);
        final String type = objToPut.getClass().getName();
        
        intent.putExtra(extraName, json).putExtra(typeKey(extraName), type);
        
        String[] typeParams = listElementTypes(objToPut);
        if(typeParams != null) {
            int nt = typeParams.length;
            intent.putExtra(typeArgKey1(extraName), typeParams[0]);
            if(nt == 2) {
                intent.putExtra(typeArgKey2(extraName), typeParams[1]);
            }
        }
        
        return intent;
    }
    
    /**
     * Uses the same key layout as putObjectToIntent, so getObjectFromBundle reads it back the same
     * way.
     */
    public static Bundle putObjectToBundle(Bundle bundle, String extraName, Object objToPut) {
        if(objToPut == null) return bundle;
        
        checkObjectType(objToPut, true);
        
        final String json = gson.toJson(objToPut);
        final String type = objToPut.getClass().getName();
        
        bundle.putString(extraName, json);
        bundle.putString(typeKey(extraName), type);
        
        String[] typeParams = listElementTypes(objToPut);
        if(typeParams != null) {
            int nt = typeParams.length;
            bundle.putString(typeArgKey1(extraName), typeParams[0]);
            if(nt == 2) {
                bundle.putString(typeArgKey2(extraName), typeParams[1]);
            }
        }
        
        return bundle;
    }
    
    /**
     * In debug mode, throws for a non-static member class, for any class whose name starts with
     * java.lang (for example String and the boxed numbers), for the listed array types and then
     * for any other array. So every array is rejected.
     */
    private static void checkObjectType(Object objToPut, boolean forBundle)
    {
        if(!debugMode) return;
        
        Class<?> clazz = objToPut.getClass();
        if(clazz.isMemberClass() && !Modifier.isStatic(clazz.getModifiers())) {
            throw new RuntimeException("不要传入非静态内部类对象");
        }
        
        if(clazz.getName().startsWith("java.lang") ||
           int[].class.equals(clazz) ||
           long[].class.equals(clazz) ||
           float[].class.equals(clazz) ||
           double[].class.equals(clazz) ||
           String[].class.equals(clazz) ||
           Parcelable[].class.equals(clazz)) {
            throw new RuntimeException(forBundle ? 
                    "" : "");
        }
        
        if(clazz.isArray()) {
            throw new RuntimeException("不要传入非Parcelable[]类型的其他数组");
        }
    }
    
    /**
     * These suffixes must match between the put and get methods; for example "user" becomes
     * "user::type".
     */
    private static String typeKey(String keyName) {
        return keyName + "::type";
    }
    
    private static String typeArgKey1(String keyName) {
        return keyName + "::type_param_1";
    }
    
    private static String typeArgKey2(String keyName) {
        return keyName + "::type_param_2";
    }
    
    /**
     * Returns null when the JSON extra is missing or empty. A missing type extra makes
     * Class.forName fail inside parseObject, which then returns null.
     */
    public static <T> T getObjectFromIntent(Intent intent, String extrakeyName) {
        final String objJson = intent.getStringExtra(extrakeyName);
        if(objJson == null || objJson.length() < 1) {
            return null;
        }
        
        final String typeName = intent.getStringExtra(typeKey(extrakeyName));
        final String typeArg1 = intent.getStringExtra(typeArgKey1(extrakeyName));
        final String typeArg2 = intent.getStringExtra(typeArgKey2(extrakeyName));
        
        return parseObject(objJson, typeName, typeArg1, typeArg2);
    }
    
    public static <T> T getObjectFromBundle(Bundle bundle, String extrakeyName) {
        final String objJson = bundle.getString(extrakeyName);
        if(objJson == null || objJson.length() < 1) {
            return null;
        }
        
        final String typeName = bundle.getString(typeKey(extrakeyName));
        final String typeArg1 = bundle.getString(typeArgKey1(extrakeyName));
        final String typeArg2 = bundle.getString(typeArgKey2(extrakeyName));
        
        return parseObject(objJson, typeName, typeArg1, typeArg2);
    }
    
    /**
     * Chooses the target type by how many type arguments are given: two arguments, one (for
     * example ArrayList with User) or a plain class. Any exception, such as an unknown class name
     * or malformed JSON, is logged and null is returned. Timing is logged in finally on both
     * paths. The cast to T is unchecked, so a wrong T fails only where the caller uses the result.
     */
    public static <T> T parseObject(String json, String typeName, String typeArg1, String typeArg2) {
        long start = SystemClock.uptimeMillis();
        try {
            T outObj = null;
            if(typeArg2 != null) {
                // getParameterized builds a ParameterizedType so that Gson creates elements of the
                // recorded class instead of generic maps.
                TypeToken<?> t = TypeToken.getParameterized(
                        Class.forName(typeName),
                        Class.forName(typeArg1), Class.forName(typeArg2));
                outObj = gson.fromJson(json, t.getType());
            }else if(typeArg1 != null) {
                TypeToken<?> t = TypeToken.getParameterized(
                        Class.forName(typeName), Class.forName(typeArg1));
                outObj = gson.fromJson(json, t.getType());
            }else {
                outObj = (T) gson.fromJson(json, Class.forName(typeName));
            }
            
            return outObj;
        }catch (Exception e) {
            if(logger!=null) logger.logError("AutoHelper", "getObjectByType error", e);
            return null;
        }finally {
            if(logger!=null && logger.isEnabled()) {
                logger.debug("AutoHelper", String.format("getObjectByType cost %dms", SystemClock.uptimeMillis() - start));
            }
        }
    }
}
