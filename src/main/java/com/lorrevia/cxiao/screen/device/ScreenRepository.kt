/*
 * Keeps the screen's server data as JSON files under the "screen" directory and serves it to
 * loaders that read only those files. The fetch methods call the screen API on the background
 * scheduler, save each response and then send a local broadcast. Each CacheLoader listens for
 * those broadcasts and reads its files again. loadPage and loadGroupItem turn a type's cached
 * responses, through loadScreenState, into Options or BaseItems. Both put an MD5 of the cache file
 * into a title or tag, so new content changes the emitted value. The companion object holds the
 * cache paths, the action names and the time helpers that NetworkMonitor also uses.
 */
package com.lorrevia.cxiao.screen.device

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.support.v4.content.LocalBroadcastManager
import com.google.gson.reflect.TypeToken
import com.lorrevia.cxiao.arch.CXObserverModelData
import com.lorrevia.cxiao.arch.NetworkBoundResource
import com.lorrevia.cxiao.arch.PagedListLoader
import com.lorrevia.cxiao.bean.FeedItem
import com.lorrevia.cxiao.bean.ListData
import com.lorrevia.cxiao.bean.base.AFeed
import com.lorrevia.cxiao.model.convert.MediaMapper
import com.lorrevia.cxiao.model.entity.BaseResponse
import com.lorrevia.cxiao.model.rx.consumer.PersistentSaveConsumer
import com.lorrevia.cxiao.screen.CXSConfig
import com.lorrevia.cxiao.screen.api.model.AppTypeRequest
import com.lorrevia.cxiao.screen.api.model.CardListResp
import com.lorrevia.cxiao.screen.api.model.CardTeachingRequest
import com.lorrevia.cxiao.screen.api.model.DateRange
import com.lorrevia.cxiao.screen.api.model.EvaluationResp
import com.lorrevia.cxiao.screen.api.model.Md5BaseResp
import com.lorrevia.cxiao.screen.api.model.MessageList
import com.lorrevia.cxiao.screen.api.model.PunchCardCheckingResp
import com.lorrevia.cxiao.screen.api.model.RecentAttendances
import com.lorrevia.cxiao.screen.api.model.ScoreResult
import com.lorrevia.cxiao.screen.api.model.ScreenApp
import com.lorrevia.cxiao.screen.api.model.ScreenTimeSetup
import com.lorrevia.cxiao.screen.api.model.TimeTableResp
import com.lorrevia.cxiao.screen.api.model.VideoMessage
import com.lorrevia.cxiao.screen.api.model.WeatherResp
import com.lorrevia.cxiao.screen.device2.DeviceHelper
import com.lorrevia.cxiao.screen.device2.FileMd5Utils
import com.lorrevia.cxiao.screen.model.BaseItem
import com.lorrevia.cxiao.screen.model.CodeItem
import com.lorrevia.cxiao.screen.model.GroupItem
import com.lorrevia.cxiao.screen.model.Option
import com.lorrevia.cxiao.screen.model.Page
import com.lorrevia.cxiao.screen.model.ScreenState
import com.lorrevia.cxiao.screen.model.Section
import com.lorrevia.cxiao.screen.ota.BaseRespUnwrapper
import com.lorrevia.cxiao.util.ClientIdUtil
import com.lorrevia.cxiao.util.StorageUtil
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import java.io.File
import java.lang.reflect.Type
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * 屏幕数据: 绑定信息(screen/BindInfo)和每个应用类型的内容(screen/AppType/<type>)从服务器拉取后存为 JSON,
 * 加载器只读缓存, 缓存保存后发出本地广播, 加载器收到后重新读取.
 */
class ScreenRepository(private val context: Context) : BaseLogoutViewModel() {

    /**
     * Each call returns a new loader. Its receiver is registered in initialize, and it is
     * unregistered only when onDestroy runs.
     */
    fun createBindInfoLoader(): BindInfoLoader {
        return BindInfoLoader()
    }

    /**
     * Tiles follow the order of the bound app list. filterError drops types without cached
     * content, filterEmptyOption drops types whose content has nothing to show.
     */
    fun createTilesLoader(appTypes: Array<String>, filterError: Boolean, filterEmptyOption: Boolean): NetworkBoundResource<Page> {
        // appTypes picks the bound apps to consider, but an app whose showType is "table" or "url"
        // is kept even when its type is not listed.
        return TilesLoader(appTypes, filterError, filterEmptyOption)
    }

    /**
     * 跑马灯: the messages of the synthetic type "20021" that PullRepository adds for a bound school.
     */
    fun createMarqueeLoader(): NetworkBoundResource<GroupItem> {
        // This is the same loader as createSingleAppTypeLoader with no subtype, so every cached
        // message becomes a child.
        return AppTypeLoader("20021", null)
    }

    /**
     * subtype "table" gives one child holding the report/web release source of the type.
     */
    fun createSingleAppTypeLoader(appType: String, subtype: String?): NetworkBoundResource<GroupItem> {
        // Any subtype other than "table", null included, lists every cached entry of the type as a
        // child.
        return AppTypeLoader(appType, subtype)
    }

    fun createAttendanceLoader(cardId: String, attendanceType: String): NetworkBoundResource<Md5BaseResp<PunchCardCheckingResp>> {
        // The request carries a single card id, so the response covers only that card.
        // attendanceType is passed as the teaching time type.
        val request = CardTeachingRequest()
        request.setTeachingTimeType(attendanceType)
        request.setCardIds(listOf(cardId))
        return object : NetworkBoundResource<Md5BaseResp<PunchCardCheckingResp>>() {
            // Only a remote source is given here, so this result is neither written to the screen
            // cache nor broadcast. The cast only narrows the generic type.
            override fun createRemoteSource(): Observable<Md5BaseResp<PunchCardCheckingResp>> {
                @Suppress("UNCHECKED_CAST")
                return service.getScreenApi().savePunchCardRecord(request)!!
                        .subscribeOn(schedulerProvider.backgroundScheduler())
                        .map { it as Md5BaseResp<PunchCardCheckingResp> }
            }
        }
    }

    fun createFeedLoader(): FeedLoader {
        return FeedLoader()
    }

    fun createCycleLoader(cycle: EvaluationResp.EvaluationCycle): NetworkBoundResource<EvaluationResp> {
        return object : NetworkBoundResource<EvaluationResp>() {
            override fun createRemoteSource(): Observable<EvaluationResp> {
                // BaseRespUnwrapper turns the BaseResponse into its EvaluationResp body. Unlike
                // type "2006" in loadAppTypeSource, which queries with a default cycle and saves
                // the result, this response is not cached.
                @Suppress("UNCHECKED_CAST")
                return service.getScreenApi().queryHonourRoll(cycle)!!
                        .subscribeOn(schedulerProvider.backgroundScheduler())
                        .map { it as BaseResponse<EvaluationResp> }
                        .map(BaseRespUnwrapper<EvaluationResp>())
            }
        }
    }

    /**
     * GET /screen/query/single. consumer saves the response; CXS_BIND_INFO_SAVED is sent after it.
     */
    fun fetchBindInfo(context: Context, consumer: Consumer<in Md5BaseResp<ScreenTimeSetup>>): Observable<Md5BaseResp<ScreenTimeSetup>> {
        // The consumer runs before the broadcast, so a loader woken by ACTION_BIND_INFO_SAVED
        // reads the file that was just written. A null item fails the stream with a
        // NullPointerException before it reaches the consumer.
        return service.getScreenApi().querySingle()!!
                .subscribeOn(schedulerProvider.backgroundScheduler())
                .map { it!! }
                .doOnNext(consumer)
                .doOnNext { LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(ACTION_BIND_INFO_SAVED)) }
    }

    /**
     * Fetches and caches the content of one app type; null when the type has no source.
     */
    fun loadAppTypeSource(appType: String, app: ScreenApp?): Observable<Any>? {
        // The showType check comes first: a "table" or "url" app is fetched with queryCard
        // whatever its type. loadScreenState applies the same rule when it reads the file back.
        val api = service.getScreenApi()
        val showType = app?.showType
        if ("table" == showType || "url" == showType) {
            return saveAppType(appType, api.queryCard(AppTypeRequest().apply { setAppType(appType) }))
        }
        // Each listed type maps to one API call, and its response is saved under AppType/<type>;
        // for example, "2007" goes to AppType/2007. An unlisted type gives null, so the caller has
        // nothing to subscribe to.
        return when (appType) {
            "2002", "2003", "2004", "2013", "20021" -> saveAppType(appType, api.queryMessages(appType))
            "2005" -> saveAppType(appType, api.queryClassEvaluation())
            "2006" -> saveAppType(appType, api.queryHonourRoll(EvaluationResp.EvaluationCycle()))
            "2007" -> saveAppType(appType, api.queryTimeTable())
            "2008", "2014", "2015", "2018" -> saveAppType(appType, api.queryCard(AppTypeRequest().apply { setAppType(appType) }))
            "2017" -> saveAppType(appType, api.queryWeather())
            else -> null
        }
    }

    private fun <T> saveAppType(appType: String, source: Observable<Md5BaseResp<T>?>?): Observable<Any>? {
        // Nothing happens until the result is subscribed. Each item is null-checked, then written
        // to AppType/<type> with withoutSessionPrefix applied, and only then is
        // ACTION_APP_TYPE_SAVED sent with the extra "app_type". A loader that reacts therefore
        // finds the new file. A null source gives null.
        return source?.subscribeOn(schedulerProvider.backgroundScheduler())
                ?.map { it!! }
                ?.doOnNext(PersistentSaveConsumer<Md5BaseResp<T>>("screen", getAppTypeCachePath(appType)).withoutSessionPrefix())
                ?.map {
                    LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(ACTION_APP_TYPE_SAVED).putExtra("app_type", appType))
                    it as Any
                }
    }

    fun deleteAllAppTypeCaches() {
        // Returns quietly when the external files directory is unavailable, and listFiles gives
        // null when AppType does not exist. Only files directly inside AppType are deleted;
        // BindInfo is kept. No broadcast is sent, so open loaders are not told.
        val dir = StorageUtil.getExternalFilesFile(context, "screen") ?: return
        File(dir, APP_TYPE_DIR).listFiles()?.forEach { it.delete() }
    }

    /**
     * The type token decides which body class Gson builds. Callers treat a null result as nothing
     * cached.
     */
    private fun loadCache(path: String, type: Type): BaseResponse<*>? {
        return StorageUtil.loadJsonFromFilesByType<BaseResponse<*>>(context, "screen", path, type)
    }

    /**
     * The cached responses of one type, in the slot that type uses; null when nothing is cached.
     */
    private fun loadScreenState(appType: String, app: ScreenApp?): ScreenState? {
        val path = getAppTypeCachePath(appType)
        val state = ScreenState(appType)
        val showType = app?.showType
        // This uses the same showType rule as loadAppTypeSource, so a "table" or "url" app's card
        // list always lands in secondaryItem, whatever its type.
        if ("table" == showType || "url" == showType) {
            state.secondaryItem = (loadCache(path, CardListRespAltTypeToken().type) ?: return null).body as CardListResp?
            return state
        }
        // Each group of types fills one ScreenState field, and the field names do not describe the
        // content; for example, the timetable goes into banner and the weather into emptyState.
        // createOptions and loadGroupItem read the fields by this same mapping. A missing file
        // returns null at once, and so does an unknown type.
        when (appType) {
            "2002", "2003", "2004", "2013", "20021" -> {
                // Every video message is matched with its downloaded file while the cache is read,
                // and this can start a download.
                val messages = ((loadCache(path, MessageListTypeToken().type) ?: return null).body as MessageList?)?.messages
                messages?.forEach { attachVideoFile(it) }
                state.pages = messages
            }
            "2005" -> {
                val scores = (loadCache(path, ScoreResultTypeToken().type) ?: return null).body as ScoreResult?
                // The cycle's showType is transient; it takes the result's.
                scores?.result?.forEach { it.showType = scores.showType }
                state.header = scores
            }
            "2006" -> state.footer = (loadCache(path, EvaluationRespTypeToken().type) ?: return null).body as EvaluationResp?
            "2007" -> state.banner = (loadCache(path, TimeTableRespTypeToken().type) ?: return null).body as TimeTableResp?
            "2008" -> state.toolbar = (loadCache(path, RecentAttendancesTypeToken().type) ?: return null).body as RecentAttendances?
            "2014", "2015", "2018" -> state.primaryItem = (loadCache(path, CardListRespTypeToken().type) ?: return null).body as CardListResp?
            "2017" -> state.emptyState = (loadCache(path, WeatherRespTypeToken().type) ?: return null).body as WeatherResp?
            else -> return null
        }
        return state
    }

    /**
     * A video message ("1-4") gets its downloaded file, or its download is started.
     */
    private fun attachVideoFile(message: VideoMessage) {
        // Returns before the type is checked when media is null. Once a download finishes,
        // CacheLoader hears DOWNLOAD_VIDEO_SUCCEED, and the next read finds videoFile set.
        val media = message.media ?: return
        if ("1-4" != message.type) {
            return
        }
        val downloader = CXSConfig.instance.logDeviceInfo().getVideoDownloader()
        message.videoFile = downloader.getVideoFile(media)
        if (message.videoFile == null) {
            downloader.downloadMedia(message.msgUuid, media)
        }
    }

    /**
     * Changes whenever the cached file of the type changes.
     */
    private fun signatureOf(appType: String): String {
        // This is the MD5 of AppType/<type>. loadPage adds it to the page title and loadGroupItem
        // adds it to the group tag, so rewriting a file with different content changes what the
        // loaders emit.
        val dir = StorageUtil.getExternalFilesFile(context, "screen") ?: return ""
        val file = File(dir, getAppTypeCachePath(appType))
        return if (file.exists()) FileMd5Utils.computeFileMd5(file.path) ?: "" else ""
    }

    /**
     * key holds the type and item holds the bound app. tag and extra carry the entry the tile
     * shows.
     */
    private fun newOption(app: ScreenApp?, appType: String, tag: String?, extra: Any?): Option {
        return Option().apply {
            key = appType
            item = app
            this.tag = tag
            this.extra = extra
        }
    }

    /**
     * Builds one app's tile entries in a fixed slot order: secondaryItem, toolbar, pages, header,
     * footer, banner, primaryItem, emptyState. A null state gives an empty list, which loadPage
     * either drops or turns into one empty entry.
     */
    private fun createOptions(appType: String, app: ScreenApp, state: ScreenState?): ArrayList<Option> {
        val options = ArrayList<Option>()
        if ("2009" == appType) {
            // 刷卡考勤没有缓存内容
            options.add(newOption(app, appType, null, null))
            return options
        }
        state ?: return options

        state.secondaryItem?.let {
            // Only the first card's link becomes the tag, while extra holds the whole card list.
            if (!it.cards.isNullOrEmpty()) options.add(newOption(app, appType, it.cards!![0].cardLink, it))
        }
        state.toolbar?.let {
            if (!it.recentlyAttendances.isNullOrEmpty()) options.add(newOption(app, appType, null, it))
        }
        state.pages?.forEach { options.add(newOption(app, appType, it.msgUuid, it)) }
        // Example: cycles A (honours), B (rank "3") and C (honours, rank "1") give A, B and C
        // plainly, then A and C with subtitle "1", then one option tagged with B's date that holds
        // [B, C] with subtitle "2". That makes six options; the ranked list keeps list order, so B
        // is first.
        state.header?.result?.let { cycles ->
            cycles.forEach { options.add(newOption(app, appType, it.date, it)) }
            // subType (subtitle) "1": a cycle with honours, "2": the cycles with a rank
            cycles.filter { !it.honors.isNullOrEmpty() }.forEach {
                options.add(newOption(app, appType, it.date, it).apply { subtitle = "1" })
            }
            val ranked = cycles.filter { !it.rank.isNullOrBlank() }
            if (ranked.isNotEmpty()) {
                options.add(newOption(app, appType, ranked[0].date, ranked).apply { subtitle = "2" })
            }
        }
        // footer and banner each add at most one option, and the footer's tag is its result's
        // cycleType.
        state.footer?.result?.let { options.add(newOption(app, appType, it.cycleType, it)) }
        state.banner?.let { options.add(newOption(app, appType, it.timeTableType, it)) }
        state.primaryItem?.cards?.forEach { options.add(newOption(app, appType, it.name, it)) }
        // The tag is the city but extra is the whole weather response. No option is added when
        // weather is null.
        state.emptyState?.weather?.let { options.add(newOption(app, appType, it.city, state.emptyState)) }
        return options
    }

    /**
     * Returns an empty Page when no bind info is cached. Sections follow the order of the bound
     * apps. The title starts with ErrorMessageExtractor's result and gains ",<type>:<md5>" for
     * each kept section, for example ",2007:<md5 of AppType/2007>". Any change to a kept cache
     * therefore changes the title.
     */
    private fun loadPage(appTypes: Array<String>, filterError: Boolean, filterEmptyOption: Boolean): Page {
        val page = Page()
        val bindInfo = loadBindInfo(context) ?: return page
        val title = StringBuilder(ErrorMessageExtractor.apply(bindInfo))
        val sections = ArrayList<Section>()
        bindInfo.body?.screen?.apps?.forEach { app ->
            val appType = app.type
            // An app shown as "table" or "url" gets a web or report tile whatever its type.
            if (appType == null || !appTypes.contains(appType) && "table" != app.showType && "url" != app.showType) {
                return@forEach
            }
            // Type "2009" never reads a cache and is exempt from filterError, so once selected it
            // always yields a section with one option.
            val state = if ("2009" == appType) null else loadScreenState(appType, app)
            if (filterError && state == null && "2009" != appType) {
                return@forEach
            }
            val options = createOptions(appType, app, state)
            // When filterEmptyOption is false, no section is left without an option.
            if (options.isEmpty()) {
                if (filterEmptyOption) {
                    return@forEach
                }
                // 没有内容时显示空的 Tile
                options.add(newOption(app, appType, null, null))
            }
            sections.add(Section().apply {
                key = appType
                item = app
                this.options = options
                position = options.size
            })
            title.append(',').append(appType).append(':').append(signatureOf(appType))
        }
        page.title = title.toString()
        page.sections = sections
        return page
    }

    private fun newItem(appType: String, tag: String?, extra: Any?): BaseItem {
        return BaseItem().apply {
            key = appType
            this.tag = tag
            this.extra = extra
        }
    }

    /**
     * Looks the type up among the bound apps so that the tiles' showType rule applies here too. An
     * unbound type leaves app null, and then the type alone decides. A null return fails
     * fromCallable in AppTypeLoader, and that loader's onErrorReturn supplies the empty group.
     */
    private fun loadGroupItem(appType: String, subtype: String?): GroupItem? {
        val app = loadBindInfo(context)?.body?.screen?.apps?.firstOrNull { it.type == appType }
        val state = loadScreenState(appType, app) ?: return null
        val children = ArrayList<BaseItem>()
        // For "table" there is exactly one child: secondaryItem, or toolbar when secondaryItem is
        // absent. All other slots are ignored.
        if ("table" == subtype) {
            (state.secondaryItem ?: state.toolbar)?.let { children.add(newItem(appType, null, it)) }
        } else {
            state.pages?.forEach { children.add(newItem(appType, it.msgUuid, it)) }
            state.header?.result?.forEach { children.add(newItem(appType, it.date, it)) }
            state.footer?.let { children.add(newItem(appType, it.result?.cycleType, it)) }
            state.banner?.let { children.add(newItem(appType, it.timeTableType, it)) }
            state.primaryItem?.cards?.forEach { children.add(newItem(appType, it.name, it)) }
            state.emptyState?.let { children.add(newItem(appType, it.weather?.city, it)) }
        }
        // The tag joins the file MD5 with the number of messages whose video is on disk, for
        // example "<md5>:2". A finished download raises the count and so changes the tag even when
        // the cache file is unchanged.
        val videos = state.pages?.count { it.videoFile != null } ?: 0
        return GroupItem().apply {
            key = appType
            tag = signatureOf(appType) + ":" + videos
            this.children = children
        }
    }

    /**
     * Reads its cache again (300 ms debounced) whenever screen data is saved or a video is
     * downloaded.
     */
    abstract inner class CacheLoader<T> : CXObserverModelData<T>(context) {
        /**
         * Each loader instance has its own receiver. A broadcast only schedules a local read and
         * never fetches.
         */
        private val savedReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                scheduleLoadFromLocal()
            }
        }

        override fun initialize() {
            super.initialize()
            // Listens for three actions: the two save actions of this class and the video download
            // success, after which attachVideoFile can find the file.
            val filter = IntentFilter(ACTION_BIND_INFO_SAVED)
            filter.addAction(ACTION_APP_TYPE_SAVED)
            filter.addAction("com.lorrevia.cxiao.screen.rel.action.DOWNLOAD_VIDEO_SUCCEED")
            LocalBroadcastManager.getInstance(context).registerReceiver(savedReceiver, filter)
        }

        /**
         * This pairs with the registration in initialize. A loader that never reaches onDestroy
         * keeps receiving broadcasts.
         */
        override fun onDestroy() {
            super.onDestroy()
            LocalBroadcastManager.getInstance(context).unregisterReceiver(savedReceiver)
        }
    }

    inner class BindInfoLoader : CacheLoader<CodeItem>() {
        /**
         * Code "2" (unbound) when no bind info is cached.
         */
        override fun createLocalSource(): Observable<CodeItem> {
            // When no bind info is cached, toCodeItem gives null and fromCallable fails.
            // onErrorResumeNext(NullResultFallback) handles that failure.
            return Observable.fromCallable<CodeItem> { toCodeItem(loadBindInfo(context)) }
                    .subscribeOn(schedulerProvider.backgroundScheduler())
                    .onErrorResumeNext(NullResultFallback)
        }

        /**
         * No scheduler is set here, unlike in createLocalSource, so the file is read on whichever
         * thread subscribes.
         */
        fun loadBindInfoFromCache(context: Context): Observable<Md5BaseResp<ScreenTimeSetup>> {
            return Observable.fromCallable<Md5BaseResp<ScreenTimeSetup>> { loadBindInfo(context) }
        }

        private fun toCodeItem(resp: Md5BaseResp<ScreenTimeSetup>?): CodeItem? {
            resp ?: return null
            val body = resp.body
            val screen = body?.screen
            // Copies the body's teacheringTimes and comeLeaveSchoolTimes onto the screen object so
            // that the CodeItem carries them. A missing code becomes "".
            screen?.setTeacheringTimesCopied(body.teacheringTimes)
            screen?.comeLeaveSchoolTimesCopied = body?.comeLeaveSchoolTimes
            return CodeItem(resp.code ?: "", screen)
        }
    }

    inner class TilesLoader(private val appTypes: Array<String>, private val filterError: Boolean,
                            private val filterEmptyOption: Boolean) : CacheLoader<Page>() {
        /**
         * Every trigger rebuilds the whole Page, reading the bind info and the cache of each
         * selected type.
         */
        override fun createLocalSource(): Observable<Page> {
            return Observable.fromCallable { loadPage(appTypes, filterError, filterEmptyOption) }
                    .subscribeOn(schedulerProvider.backgroundScheduler())
        }
    }

    /**
     * An empty group (tag "") when the type has nothing cached.
     */
    inner class AppTypeLoader(private val appType: String, private val subtype: String?) : CacheLoader<GroupItem>() {
        override fun createLocalSource(): Observable<GroupItem> {
            return Observable.fromCallable<GroupItem> { loadGroupItem(appType, subtype) }
                    .subscribeOn(schedulerProvider.backgroundScheduler())
                    .onErrorReturn(EmptyResultOnError)
        }
    }

    /**
     * 班级评比点评: POST /screen/class/evaluation/remark, a page per query.
     */
    inner class FeedLoader : PagedListLoader<AFeed, DateRange>(context) {
        /**
         * Holds everything fetched for the current query. It is locked on itself because the fetch
         * writes to it on the background scheduler and loadItems copies it.
         */
        private val feeds = ArrayList<AFeed>()

        fun fetchFeedPage(query: DateRange) {
            refresh(query)
        }

        override fun loadItems(): List<AFeed> {
            synchronized(feeds) {
                return ArrayList(feeds)
            }
        }

        /**
         * The first page clears the collected feeds before adding to them.
         */
        override fun createFetchSource(result: ListData<AFeed>, info: DateRange): Observable<*> {
            return fetchRemarks(info, true)
        }

        /**
         * A later page appends instead of clearing. last is not used, so the same DateRange is
         * sent again.
         */
        override fun createFetchSourceWithLast(result: ListData<AFeed>, info: DateRange, last: AFeed?): Observable<*> {
            return fetchRemarks(info, false)
        }

        private fun fetchRemarks(query: DateRange, clear: Boolean): Observable<*> {
            return service.getScreenApi().saveClassEvaluationRemark(query)!!
                    .subscribeOn(schedulerProvider.backgroundScheduler())
                    .doOnNext { resp ->
                        val remarks = resp?.body?.remarks
                        // Clearing and appending happen under one lock, so loadItems never copies
                        // a half-replaced list.
                        synchronized(feeds) {
                            if (clear) {
                                feeds.clear()
                            }
                            remarks?.forEach {
                                feeds.add(FeedItem(it).apply { mediaList = MediaMapper.MediaConverter().apply(it.medias) })
                            }
                        }
                    }
        }
    }

    private class RecentAttendancesTypeToken : TypeToken<BaseResponse<RecentAttendances>>()

    companion object {
        const val ACTION_BIND_INFO_SAVED = "com.lorrevia.cxiao.screen.rel.action.CXS_BIND_INFO_SAVED"
        const val ACTION_APP_TYPE_SAVED = "com.lorrevia.cxiao.screen.rel.action.CXS_APP_TYPE_SAVED"
        private const val APP_TYPE_DIR = "AppType"

        /**
         * The path is relative to the "screen" directory; for example, "2007" gives
         * "AppType/2007". The save consumer, loadScreenState and signatureOf all use it.
         */
        fun getAppTypeCachePath(key: String): String {
            return "$APP_TYPE_DIR/$key"
        }

        /**
         * The bind info that PullRepository saved (screen/BindInfo), or null.
         */
        fun loadBindInfo(context: Context): Md5BaseResp<ScreenTimeSetup>? {
            return StorageUtil.loadJsonFromFilesByType<Md5BaseResp<ScreenTimeSetup>>(context, "screen", "BindInfo",
                    Md5ScreenTimeSetupTypeToken().type)
        }

        /**
         * 屏幕编号: the board's device code, else the phone/android id.
         */
        fun getClientId(context: Context): String? {
            return ModelCompat.getDeviceCode() ?: ClientIdUtil.getClientId(context)
        }

        /**
         * Weekday as the server counts it, Monday 1 to Sunday 7; null means today.
         */
        fun getWeekday(date: Date?): Int {
            val calendar = Calendar.getInstance()
            if (date != null) {
                calendar.time = date
            }
            // Calendar counts Sunday as 1 through Saturday as 7, so subtracting one leaves Sunday
            // at 0, which is mapped to 7. For example, a Wednesday gives 4 - 1 = 3 and a Sunday
            // gives 0, returned as 7.
            val weekday = calendar.get(Calendar.DAY_OF_WEEK) - 1
            return if (weekday == 0) 7 else weekday
        }

        /**
         * Matches TimeTableWeek.week using the same Monday 1 to Sunday 7 numbering. Returns null
         * when weeks is null or no entry has that day.
         */
        fun findWeek(weeks: List<TimeTableResp.TimeTableWeek>?, calendar: Calendar): TimeTableResp.TimeTableWeek? {
            val weekday = getWeekday(calendar.time)
            return weeks?.firstOrNull { it.week == weekday }
        }

        /**
         * [0] the course running at the calendar's time, [1] the next one to start.
         */
        fun findCurrentAndNext(entries: List<TimeTableResp.TimeTableEntry>?, calendar: Calendar): Array<TimeTableResp.TimeTableEntry?> {
            val result = arrayOfNulls<TimeTableResp.TimeTableEntry>(2)
            entries ?: return result
            val hour = calendar.get(Calendar.HOUR_OF_DAY)
            val minute = calendar.get(Calendar.MINUTE)
            // The clock in minutes since midnight, for example 09:10 gives 550. Start times are
            // compared in the same unit.
            val now = hour * 60 + minute
            val scratch = Calendar.getInstance()
            var nextStart = Int.MAX_VALUE
            // The first entry whose window holds now becomes [0] and is not considered for [1]. Of
            // the rest, [1] is the entry with the smallest start strictly after now. Example at
            // 09:10 with 08:00-08:45, 09:00-09:45, 10:00-10:45 and 11:00-11:45: [0] is 09:00 and
            // [1] is 10:00 (600 < 660), while 08:00 has already begun.
            for (entry in entries) {
                if (result[0] == null && matchCourseWindow(entry, hour, minute, SimpleDateFormat("HH:mm"), scratch) != null) {
                    result[0] = entry
                    continue
                }
                val start = DeviceHelper.parseTimeOfDay(entry.startTime, scratch, 0) ?: continue
                val startMinutes = start[0] * 60 + start[1]
                if (startMinutes > now && startMinutes < nextStart) {
                    nextStart = startMinutes
                    result[1] = entry
                }
            }
            return result
        }

        /**
         * The entry when the clock lies in its start (inclusive) to end (exclusive) window, else null.
         */
        fun matchCourseWindow(entry: TimeTableResp.TimeTableEntry, clockHour: Int, clockMinute: Int,
                              timeFormat: SimpleDateFormat, calendar: Calendar): TimeTableResp.TimeTableEntry? {
            // Both times are parsed with the given format. A null time returns null from inside
            // the try, and a parse failure is caught as no match. The calendar passed in is
            // overwritten.
            return try {
                calendar.time = timeFormat.parse(entry.startTime ?: return null)
                val startHour = calendar.get(Calendar.HOUR_OF_DAY)
                val startMinute = calendar.get(Calendar.MINUTE)
                calendar.time = timeFormat.parse(entry.endTime ?: return null)
                if (DeviceHelper.isInTimeRange(clockHour, clockMinute, startHour, startMinute,
                                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE))) entry else null
            } catch (e: Exception) {
                null
            }
        }

        /**
         * 周期名称: week name, else interval (month) name, else date.
         */
        fun formatCycleTitle(cycle: ScoreResult.ScoreCycle): String? {
            // Blank names count as missing, so a blank weekName falls through to intervalName.
            return when {
                !cycle.weekName.isNullOrBlank() -> cycle.weekName
                !cycle.intervalName.isNullOrBlank() -> cycle.intervalName
                else -> cycle.date
            }
        }
    }
}
