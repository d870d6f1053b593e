/*
 * Caches one instance per requested type, created by reflection from the class registered in
 * daoClasses.
 */
package com.lorrevia.data.provider;

import java.util.HashMap;

public final class DaoFactory {

    static final HashMap<Class<?>, Class<?>> daoClasses;
    private static final HashMap<Class<?>, DaoBase> daoInstances;

    static {
        daoClasses = new HashMap<Class<?>, Class<?>>();
        daoInstances = new HashMap<Class<?>, DaoBase>();
    }

    @SuppressWarnings("unchecked")
	public static <T> T getDao(Class<T> daoType)
    {
        DaoBase dao = daoInstances.get(daoType);
        if (dao != null) {
            return (T)dao;
        }

        Class<?> clazz = daoClasses.get(daoType);
        try {
            // If no class is registered, clazz is null and the NullPointerException lands in this
            // catch, so the caller receives null and nothing is cached.
            dao = (DaoBase) clazz.newInstance();
        } catch (Exception e) {
        	FeedUris.logger().logError("DaoFactory", "getDao newInstance error", e);
        }
        if (dao != null) {
            daoInstances.put(daoType, dao);
        }
        return (T)dao;
    }

}
