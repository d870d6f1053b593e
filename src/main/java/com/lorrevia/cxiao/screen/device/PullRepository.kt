/*
 * Keeps a device's bind info and per-app-type data in step with the server, doing all of its work
 * on its own HandlerThread. start() posts message 1, which applies the bind info read from storage
 * and then either refetches bind info, when the pending flag is set, or fetches each stored app
 * type. A bind-info result rewrites the stored type set and is applied; message 2 then fetches
 * those types one by one, and each success drops its type from the set. The pending flag and the
 * type set live in SharedPreferences, so unfinished work survives a restart.
 */
package com.lorrevia.cxiao.screen.device

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.support.v4.util.ArrayMap
import com.google.gson.reflect.TypeToken
import com.lorrevia.cxiao.model.rx.consumer.PersistentSaveConsumer
import com.lorrevia.cxiao.screen.CXSConfig
import com.lorrevia.cxiao.screen.api.model.Md5BaseResp
import com.lorrevia.cxiao.screen.api.model.ScreenApp
import com.lorrevia.cxiao.screen.api.model.ScreenTimeSetup
import com.lorrevia.cxiao.util.StorageUtil
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.util.concurrent.atomic.AtomicBoolean

class PullRepository constructor(private val context: Context):BaseLogoutViewModel(), Handler.Callback {

    /**
     * Holds the bind-info pending flag and the app types still to be fetched.
     */
    private val cache: PullPreferences = PullPreferences(context)
    /**
     * Latest subscription for each app type, so a running fetch can be disposed before a new one
     * for the same type starts.
     */
    private val fetchMap = ArrayMap<String, Disposable>()

    /**
     * Set from the start of a bind-info fetch until its result arrives; while it is set, queued
     * single-type fetches and their retries are dropped.
     */
    private val fetching = AtomicBoolean(false)
    private var handlerThread: HandlerThread? = null
    private var handler: Handler? = null
    private var bindInfoDisposable: Disposable? = null

    private var started = false

    /**
     * Synchronized with the started flag, so repeated calls create only one thread and post only
     * one initial load message.
     */
    @Synchronized
    fun start() {
        if(started) {
            return
        }
        started = true

        val thread = HandlerThread("CXSPullCtrl").also {
            handlerThread = it
            it.start()
        }

        // Every message below is handled on this thread's looper, so the scheduling work is
        // serialized there.
        Handler(thread.looper, this).also {
            it.sendEmptyMessage(1)
        }.also {
            handler = it
        }
    }

    /**
     * Applies the response stored under screen/BindInfo, if one exists, so the previous group and
     * app map are known before fresh data arrives; it then starts fetching either way.
     */
    private fun loadBindInfo() {
        (StorageUtil.loadJsonFromFilesByType(context,
            "screen",
            "BindInfo",
            BindInfoTypeToken().type) as Md5BaseResp<ScreenTimeSetup>?)?.let {
            applyBindInfo(it)
        }
        fetchAllAppTypes()
    }

    /**
     * Type 2009 is left out of every app map and type set here, and its cache file is never
     * deleted by applyBindInfo.
     */
    private fun isSkippedAppType(appType: String?): Boolean {
        return "2009" == appType
    }

    /**
     * The group key falls back from screen.groupNo to group.groupNo to school.schoolId. For
     * example, a blank groupNo, a null group and schoolId s1 give s1.
     */
    private fun applyBindInfo(resp: Md5BaseResp<ScreenTimeSetup>) {
        var newGroupNo: String? = null
        resp.body?.let {
            it.screen?.let { screen ->
                newGroupNo = screen.groupNo
                if (newGroupNo.isNullOrBlank()) {
                    newGroupNo = screen.group?.groupNo
                }

                if (newGroupNo.isNullOrBlank()) {
                    newGroupNo = screen.school?.schoolId
                }
            }
        }

        var newAppInfoMap: ArrayMap<String, ScreenApp>? = null
        resp.body?.screen?.apps?.forEach { app ->
            app?.type?.takeIf { !it.isNullOrBlank() && !isSkippedAppType(it) }?.let { appType ->
                val map  = newAppInfoMap ?: ArrayMap<String, ScreenApp>().also { newAppInfoMap = it }
                map[appType] = app
            }
        }

        // A response with code 1 and a school also gets an entry for type 20021, matching the set
        // that BindInfoConsumer stores.
        if(resp.code == "1" && resp.body?.screen?.school != null) {
            val map  = newAppInfoMap ?: ArrayMap<String, ScreenApp>().also { newAppInfoMap = it }
            map["20021"] = ScreenApp().apply {
                type = "20021"
            }
        }

        // On the first apply there is no previous key, so nothing is deleted. If the key changed,
        // every app-type cache is deleted. Otherwise only the types in the old map but not the new
        // one lose their cache file: for old {A, B} and new {A}, B's file is removed.
        lastBindAppType?.takeIf { !it.isNullOrBlank() }?.let {
            if(newGroupNo != it) {
                CXSConfig.instance.logDeviceInfo().getDeviceRepository().screenRepository.deleteAllAppTypeCaches()
                logger.info(TAG, "deleteAllAppTypeCaches")
            } else {
                oldAppInfoMap?.takeIf { it.isNotEmpty() }?.let {
                    for(key in it.keys) {
                        if(isSkippedAppType(key)) {
                            continue
                        }

                        if(newAppInfoMap?.containsKey(key) != true) {
                            StorageUtil.deleteJsonFromFiles(context, "screen", ScreenRepository.getAppTypeCachePath(key))
                            logger.info(TAG, "removeAppType $key")
                        }
                    }
                }
            }
        }

        // This state is the baseline that the next apply compares against.
        lastBindAppType = newGroupNo
        oldAppInfoMap = newAppInfoMap
    }

    /**
     * Returns without action while bind info is already pending. Otherwise it sets the flag, so
     * the posted message 2 makes fetchAllAppTypes refetch bind info rather than single types.
     */
    fun scheduleRefresh() {
        if(cache.isBindInfoPending()) {
            return
        }

        cache.setBindInfoPending(true)
        handler?.let {
            it.removeMessages(2)
            it.sendEmptyMessage(2)
        }
    }

    /**
     * Always marks bind info pending and re-posts message 3 with a 500 ms delay, so a burst of
     * calls collapses into one fetch.
     */
    fun scheduleBindInfoFetch() {
        logger.info(TAG, "setGetBindInfo")
        cache.setBindInfoPending(true)

        handler?.let {
            it.removeMessages(3)
            it.sendEmptyMessageDelayed(3, 500)
        }
    }

    /**
     * Stores the type first, then posts a message 4 for it with a 500 ms delay, replacing any
     * queued one. During a bind-info fetch only the stored entry is written.
     */
    fun addAppType(appType: String) {
        logger.info(TAG, "addAppType($appType)")
        cache.addAppType(appType)

        if(fetching.get()) {
            return
        }

        handler?.let {
            it.removeMessages(4, appType)
            it.sendMessageDelayed(it.obtainMessage(4, appType), 500)
        }
    }

    private fun cancelBindInfoFetch() {
        handler?.removeMessages(3)
        bindInfoDisposable?.takeIf { !it.isDisposed }?.let {
            it.dispose()
        }
    }

    /**
     * Every queued or running bind-info and app-type fetch is cancelled first, so only this
     * request's result drives the type fetches that follow.
     */
    private fun fetchBindInfo() {
        fetching.set(true)

        cancelBindInfoFetch()
        cancelAllFetches()

        CXSConfig.instance.logDeviceInfo().getDeviceRepository().screenRepository.fetchBindInfo(context,
            BindInfoConsumer().withoutSessionPrefix().disableResultCheck()).subscribe(object : Observer<Md5BaseResp<ScreenTimeSetup>> {
            override fun onSubscribe(d: Disposable) {
                bindInfoDisposable = d
            }

            // Retries through message 3 after 20 s. The fetching flag stays set meanwhile, so
            // single-type fetches remain suppressed.
            override fun onError(e: Throwable) {
                logger.logError(TAG, "getBindInfo error", e)
                handler?.let {
                    it.removeMessages(3)
                    it.sendMessageDelayed(it.obtainMessage(3), 20 * 1000)
                }
            }

            override fun onComplete() {

            }

            override fun onNext(t: Md5BaseResp<ScreenTimeSetup>) {
                // Cleared before message 2 is posted, so fetchAllAppTypes takes the per-type
                // branch instead of fetching bind info again.
                cache.setBindInfoPending(false)
                handler?.let {
                    it.removeMessages(2)
                    it.sendEmptyMessage(2)
                }
                fetching.set(false)
            }
        })
    }

    private fun cancelAppTypeFetch(appType: String) {
        handler?.removeMessages(4, appType)
        fetchMap[appType]?.takeIf { !it.isDisposed }?.let {
            it.dispose()
        }
    }

    private fun cancelAllFetches() {
        // Without an object argument, this removes every queued message 4, whatever its type.
        handler?.removeMessages(4)

        val disposables = fetchMap.values
        if(disposables.isNotEmpty()) {
            disposables.forEach {
                if(!it.isDisposed) {
                    it.dispose()
                }
            }
        }
    }

    /**
     * Type 20021 is loaded with no ScreenApp. Any other type must be in the map from the last
     * applyBindInfo; if it is not, only a warning is logged and the type stays in the stored set.
     */
    private fun fetchAppType(appType: String) {
        logger.info(TAG, "getByAppType($appType)")
        cancelAppTypeFetch(appType)

        if("20021" == appType) {
            fetchAppInfo(appType, null)
        } else {
            val screenApp = oldAppInfoMap?.takeIf { !it.isNullOrEmpty() }?.let {
                it[appType]
            }

            if(screenApp == null) {
                logger.warn(TAG, "getByAppType appInfo[$appType] not found")
            } else {
                fetchAppInfo(appType, screenApp)
            }
        }
    }

    private var lastBindAppType: String? = null
    private var oldAppInfoMap: ArrayMap<String, ScreenApp>? = null

    private fun fetchAppInfo(appType: String, screenApp: ScreenApp?) {
        // When the source is null nothing is subscribed, so the type stays stored.
        val source = CXSConfig.instance.logDeviceInfo().getDeviceRepository().screenRepository.loadAppTypeSource(appType, screenApp)
        source?.subscribe(object : Observer<Any> {
            override fun onSubscribe(d: Disposable) {
                fetchMap[appType] = d
            }

            override fun onError(e: Throwable) {
                logger.logError(TAG, "getByAppType($appType) error", e)

                // Single-type retries are skipped during a bind-info fetch; otherwise the type is
                // retried after 30 s.
                if(fetching.get()) {
                    return
                }

                handler?.let {
                    it.removeMessages(4, appType)
                    it.sendMessageDelayed(it.obtainMessage(4, appType), 30 * 1000)
                }
            }

            override fun onComplete() {

            }

            override fun onNext(t: Any) {
                logger.info(TAG, "getByAppType($appType) ok")
                // Once removed, the type is not fetched again by a later message 2 or after a
                // restart.
                cache.removeAppType(appType)
            }
        })
    }

    /**
     * With the pending flag set, this fetches bind info, whose result posts message 2 again;
     * otherwise it fetches each stored type. A null or empty set does nothing.
     */
    private fun fetchAllAppTypes() {
        when {
            cache.isBindInfoPending() -> fetchBindInfo()
            else -> {
                cache.getAppTypes()?.takeIf { !it.isNullOrEmpty() }?.let {
                    for (appType in it) {
                        fetchAppType(appType)
                    }
                }
            }
        }
    }

    // 1: load cached bind info, 2: fetch pending app types, 3: fetch bind info, 4: fetch a single app type
    override fun handleMessage(msg: Message): Boolean {
        when(msg.what) {
            1 -> {
                loadBindInfo()
            }
            2 -> {
                fetchAllAppTypes()
            }
            3 -> {
                fetchBindInfo()
            }
            4 -> {
                // Queued single-type messages are dropped while bind info is being fetched.
                if(fetching.get()) {
                    return true
                }

                val appType = msg.obj as String
                fetchAppType(appType)
            }
        }

        return true
    }

    private inner class BindInfoConsumer:
        PersistentSaveConsumer<Md5BaseResp<ScreenTimeSetup>>("screen",
            "BindInfo") {

        /**
         * After the parent accept, builds the type set using the same filtering and the same 20021
         * rule as applyBindInfo. It replaces the stored set, writing an empty set when there are
         * none, and then applies the response.
         */
        override fun accept(t: Md5BaseResp<ScreenTimeSetup>) {
            super.accept(t)

            var appTypeSet: HashSet<String>? = null
            t.body?.screen?.apps?.forEach { app ->
                app?.type?.takeIf { !it.isNullOrBlank() && !isSkippedAppType(it) }?.let { appType ->
                    val set = appTypeSet ?: HashSet<String>().also { appTypeSet = it }
                    set.add(appType)
                }
            }

            if(t.code == "1" && t.body?.screen?.school != null) {
                val set = appTypeSet ?: HashSet<String>().also { appTypeSet = it }
                set.add("20021")
            }

            cache.setAppTypes(appTypeSet ?: emptySet<String>())
            applyBindInfo(t)
        }
    }

    companion object PullRepositoryCompanion {
        const val TAG = "CXSPullRepo"
    }

    /**
     * Each method is synchronized, so read-modify-write changes to app_types from the handler
     * thread and from callers of addAppType do not interleave.
     */
    private class PullPreferences constructor(context: Context) {
        private val prefs = context.getSharedPreferences("cxs_pull",
            Context.MODE_PRIVATE)

        @Synchronized
        fun setBindInfoPending(flag: Boolean) {
            prefs.edit().putBoolean("bind_info", flag).apply()
        }

        @Synchronized
        fun isBindInfoPending():Boolean {
            // Defaults to true, so with nothing stored the first pass fetches bind info.
            return prefs.getBoolean("bind_info", true)
        }

        @Synchronized
        fun addAppType(appType: String) {
            // Writes a new set made of the stored types plus this one. If the type is already
            // stored, nothing is written.
            val last = prefs.getStringSet("app_types", null)
            val set: MutableSet<String>

            if(last == null) {
                set = HashSet(1)
            } else if(last.contains(appType)) {
                return
            } else {
                HashSet<String>().also {
                    set = it
                }.addAll(last)
            }

            set.add(appType)
            prefs.edit().remove("app_types").apply()
            prefs.edit().putStringSet("app_types", set).apply()
        }

        @Synchronized
        fun removeAppType(appType: String) {
            // Returns early when nothing is stored or the type is absent. When the last type goes,
            // the key is removed, so getAppTypes then returns null.
            val last = prefs.getStringSet("app_types", null)?: return

            if(!last.remove(appType)) {
                return
            }

            if(last.isEmpty()) {
                prefs.edit().remove("app_types").apply()
                return
            }

            HashSet<String>().let {
                it.addAll(last)
                prefs.edit().remove("app_types").apply()
                prefs.edit().putStringSet("app_types", it).apply()
            }
        }

        @Synchronized
        fun getAppTypes():Array<String>? {
            // Null when no types are stored.
            return prefs.getStringSet("app_types", null)?.toTypedArray()
        }

        @Synchronized
        fun setAppTypes(appTypes:Set<String>) {
            // Replaces the whole set; an empty set is written as-is rather than removed.
            prefs.edit().remove("app_types").apply()
            prefs.edit().putStringSet("app_types", appTypes).apply()
        }

        companion object PullPreferencesCompanion {

        }
    }

    private class BindInfoTypeToken: TypeToken<Md5BaseResp<ScreenTimeSetup>>()
}
