/*
 * Full-screen dialog that shows the device ID, app version and bind status, a QR code, and a row
 * of action entries: update checks, network check, log upload, settings, card-ID reading and
 * switching to sibling packages. Each action view carries an integer tag from 1 to 7, and onClick
 * maps that tag to a handler method. View-model results come back through CXResponseObserver
 * callbacks, which restart the idle timer and dismiss progress. An outside caller pushes a read
 * card ID through showCardId, which relays it via a Handler into the card-ID dialog. onDestroyView
 * releases the timer, bitmap, pending messages, dialog and view cache.
 */
package com.lorrevia.cxiao.screen.ui.fragment

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.constraint.Group
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder
import com.google.gson.JsonObject
import com.lorrevia.cxiao.App
import com.lorrevia.cxiao.CXiaoApp
import com.lorrevia.cxiao.arch.CXResponseObserver
import com.lorrevia.cxiao.arch.Resource
import com.lorrevia.cxiao.model.VersionRepository
import com.lorrevia.cxiao.model.entity.AppVersion
import com.lorrevia.cxiao.screen.rel.R as ScreenR
import com.lorrevia.cxiao.screen.device.ModelCompat
import com.lorrevia.cxiao.screen.device2.DeviceHelper
import com.lorrevia.cxiao.screen.device2.WindowUtils
import com.lorrevia.cxiao.screen.model.CodeItem
import com.lorrevia.cxiao.screen.rel.R
import com.lorrevia.cxiao.screen.ui.ScreenCallback
import com.lorrevia.cxiao.screen.ui.TimeoutWatcher
import com.lorrevia.cxiao.screen.ui.base.BaseDialogFragment
import com.lorrevia.cxiao.screen.ui.viewmodel.CXSBindInfoViewModel
import com.lorrevia.cxiao.screen.ui.viewmodel.CXSMoreInfoViewModel
import com.lorrevia.cxiao.ui.view.AlertDialogView
import com.lorrevia.cxiao.util.AppLogger
import com.lorrevia.cxiao.util.GsonHolder
import com.lorrevia.cxiao.util.ViewUtil
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import kotterknife.bindView

/**
 * Implements Handler.Callback so that its own handler delivers to handleMessage. One
 * OnClickListener serves both the action items and the exit button.
 */
class MoreInfoFragment : BaseDialogFragment(), Handler.Callback, View.OnClickListener {

    private val deviceInfoIdView: TextView by bindView(R.id.device_info_id)
    private val deviceInfoBindView: TextView by bindView(R.id.device_info_bind)
    private val deviceInfoVerView: TextView by bindView(R.id.device_info_ver)

    private val actionsLayout: LinearLayout by bindView(R.id.actions_layout)

    private val qrCodeView: ImageView by bindView(R.id.qr_code)

    /**
     * Created in onActivityCreated and null before that, so every use goes through a safe call.
     */
    private var timeoutWatcher: TimeoutWatcher? = null

    /**
     * Encoded form of the QR key, set by loadQrCode; openSettings passes an empty string if it is
     * still null.
     */
    private var cardIdHex: String? = null

    /**
     * Kept only so onDestroyView can recycle the bitmap.
     */
    private var qrBitmap: Bitmap? = null

    /**
     * The card-ID dialog; showCardId and handleMessage act on it only while it is showing.
     */
    private var loadingDialog: AlertDialogView? = null

    /**
     * getCachedView results keyed by view id; emptied in onDestroyView so views from a destroyed
     * hierarchy are not handed out again.
     */
    private val viewCache: HashMap<Int, View?> = hashMapOf()

    /**
     * Handler(this) binds to the looper of the thread that constructs the fragment and routes its
     * messages to handleMessage.
     */
    private val handler: Handler = Handler(this)

    companion object {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run before the dialog is created, so it sits in onCreate.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ScreenTheme_Dialog_Fullscreen)
    }

    override
    fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Not attached to the container, because DialogFragment attaches the root view itself.
        return inflater.inflate(R.layout.fragment_cxs_more_info, container, false /*attach2Root*/)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        deviceInfoVerView.text = getString(R.string.cxs_more_info_device_info_ver, getAppVersionLabel())
        deviceInfoIdView.text = getString(R.string.cxs_more_info_device_info_id, App.getClientId())
        // Bind text starts with an empty name; the bind-info observer below replaces it once data
        // arrives.
        deviceInfoBindView.text = getString(R.string.cxs_more_info_device_info_bind, "")

        // 退出
        (getCachedView(ScreenR.id.corner_exit) as ImageView).setOnClickListener(this)

        // The hardware info group is made visible only on the C3 model.
        if (ModelCompat.isModelC3) {
            val group = getCachedView(ScreenR.id.hardware_info_group_view) as Group
            group.visibility = View.VISIBLE
        }

        val layoutInflater = layoutInflater

        // The last argument is the tag that onClick dispatches on; tags 1 to 4 are always added,
        // in this order.
        addActionItem(layoutInflater, R.drawable.ic_cxs_more_info_check_update, getString(R.string.cxs_more_info_check_update), 1)
        addActionItem(layoutInflater, R.drawable.ic_cxs_more_info_check_network, getString(R.string.cxs_more_info_check_network), 2)
        addActionItem(layoutInflater, R.drawable.ic_cxs_more_info_upload_log, getString(R.string.cxs_more_info_upload_log), 3)
        addActionItem(layoutInflater, R.drawable.ic_cxs_more_info_system_setting, getString(R.string.cxs_more_info_setting), 4)

        if (ModelCompat.isModelC3 || ModelCompat.isRk3188Model) {
            // Card-ID reading (tag 5) is offered only on the C3 and Rk3188 models.
            addActionItem(layoutInflater, R.drawable.ic_cxs_more_info_get_card_id, getString(R.string.cxs_more_info_get_card_id), 5)
        }

        addVersionSwitchItems(layoutInflater)

        // 获取绑定信息
        getViewModel(CXSBindInfoViewModel::class.java).getBindInfo().result.observe(this, object : CXResponseObserver<CodeItem>() {
            // Null data leaves the bind line at its initial empty name.
            override fun onData(data: CodeItem?) {
                if (data != null) {
                    // Code "2" shows the unbound string; any other code shows the item's label, or
                    // an empty name when the label is null.
                    when (data.code) {
                       "2" -> {
                           deviceInfoBindView.text = getFormattedString(R.string.cxs_more_info_device_info_bind,
                                R.string.cxs_launcher_unbound)
                        }
                        else -> {
                            val bindName = data.getLabel() ?: ""
                            deviceInfoBindView.text = getString(R.string.cxs_more_info_device_info_bind, bindName)
                        }
                    }
                }
            }
        })

        // Only warns by toast when offline; the screen still loads.
        checkNetworkAvailable()

        // The watcher must exist before any result callback calls resetIdleTimer.
        timeoutWatcher = TimeoutWatcher(this)
        loadQrCode()
    }

    /**
     * Adds a switch entry for every other installed package under the com.lorrevia.cxiao.screen
     * prefix: ".rel" gets code 6, ".demo" gets code 7, others none. If listing packages fails or
     * returns nothing, no switch items are added.
     */
    private fun addVersionSwitchItems(inflater: LayoutInflater) {
        val activity = requireActivity()
        val packageManager = activity.packageManager
        var packageInfos: List<PackageInfo>? = null
        try {
            packageInfos = packageManager.getInstalledPackages(0)
        } catch (e: Exception) {
            AppLogger.logger().logError("CXSMoreInfoFragment", "getInstalledPackages error", e)
        }

        if (packageInfos == null || packageInfos.isEmpty()) {
            return
        }

        val currentPkgName = requireActivity().packageName

        for (pkgInfo in packageInfos) {
            if (pkgInfo == null) {
                continue
            }

            val pkgName = pkgInfo.packageName ?: continue
            if (!pkgName.startsWith("com.lorrevia.cxiao.screen")) {
                continue
            }

            if (pkgName == currentPkgName) {
                continue
            }

            if ("com.lorrevia.cxiao.screen.rel" == pkgName) {
                addActionItem(inflater, R.drawable.ic_cxs_more_info_switch_version,
                        getString(R.string.cxs_more_info_switch_release_version), 6)
            } else if ("com.lorrevia.cxiao.screen.demo" == pkgName) {
                addActionItem(inflater, R.drawable.ic_cxs_more_info_switch_version,
                        getString(R.string.cxs_more_info_switch_demo_version), 7)
            }
        }

    }

    private fun getAppVersionLabel(): String {
        val version = "1.2.9"
        // Suffix is chosen from a build-type literal: "release" gives an empty suffix, "internal"
        // a trial marker, anything else a debug marker.
        val suffix: String = when ("release") {
            "release" -> ""
            "internal" -> "(体验版本)"
            else -> "(调试版本)"
        }
        // For example, "1.2.9" with the "internal" suffix formats as "1.2.9 (体验版本)".
        return  "%s %s".format(version, suffix)
    }

    private fun addActionItem(inflater: LayoutInflater, iconRes: Int, label: String, tag: Int) {
        // Passing the parent with attach false gives the item LinearLayout params without adding
        // it yet; the margin check below needs those params.
        val item = inflater.inflate(R.layout.cxs_more_info_action_item, actionsLayout, false)
        val icon = item.findViewById<ImageView>(ScreenR.id.logo)
        icon.setImageResource(iconRes)

        val textView = item.findViewById<TextView>(ScreenR.id.text)
        textView.text = label

        // Clicks reach onClick through ViewUtil.setThrottledClickListener, and onClick reads the
        // tag set on the next line.
        ViewUtil.setThrottledClickListener(item, this)
        item.tag = tag

        // Only the first item has its left margin zeroed, so the row starts flush. For example,
        // when childCount is 0 the margin becomes 0; later items keep the layout's margin.
        if (actionsLayout.childCount < 1) {
            val layoutParams = item.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.leftMargin = 0
        }

        actionsLayout.addView(item)
    }

    private fun checkNetworkAvailable() {
        val activity = requireActivity()
        if (!DeviceHelper.isNetworkConnected(activity)) {
            showLongToast(R.string.network_not_found)
        }
    }

    override fun onClick(v: View) {
        // Action items are matched by the root id of their inflated layout; tags outside 1 to 7 do
        // nothing.
        when (v.id) {
            R.id.action_item_layout -> {
                val code = v.tag
                when (code) {
                    1 -> checkAppUpdate()
                    2 -> checkNetwork()
                    3 -> uploadLog()
                    4 -> openSettings()
                    5 -> showCardIdDialog()
                    6 -> launchApp("com.lorrevia.cxiao.screen.rel")
                    7 -> launchApp("com.lorrevia.cxiao.screen.demo")
                }
            }

            R.id.corner_exit -> {
                dismissAllowingStateLoss()
            }
        }
    }

    private fun checkAppUpdate() {
        showProgress(R.string.cxs_more_info_check_update_checking_app, false)
        getViewModel(CXSMoreInfoViewModel::class.java)
                .checkAppUpdate()
                .result
                .observe(this, object : CXResponseObserver<AppVersion>() {

                    override fun onData(data: AppVersion?) {
                        resetIdleTimer()

                        // DEFAULT_VERSION is handled the same as no result, meaning no update.
                        if (data != null && data != VersionRepository.DEFAULT_VERSION) {
                            dismissProgress()

                            val fragment = UpdateInfoFragment()
                            fragment.updateInfo = data
                            fragment.show(fragmentManager, null)
                        } else if (!ModelCompat.isModelC3) {
                            dismissProgress()
                            showLongToast(R.string.cxs_more_info_check_update_all_up_to_date)
                        } else {
                            // On C3, once the app is current, the progress is left up and the OS
                            // check follows.
                            checkOsUpdate()
                        }
                    }

                    override fun handleError(response: Resource<AppVersion>) {
                        super.handleError(response)
                        resetIdleTimer()
                        dismissProgress()
                        showLongToast(R.string.cxs_more_info_check_update_check_app_failed)
                    }
                })
    }

    /**
     * Restarts both the host activity's interaction tracking and this screen's own timeout.
     */
    private fun resetIdleTimer() {
        requireActivity().onUserInteraction()
        timeoutWatcher?.restartTimer()
    }

    private fun checkOsUpdate() {
        showProgress(R.string.cxs_more_info_check_update_checking_os, false)
        getViewModel(CXSMoreInfoViewModel::class.java)
                .checkOSUpdate()
                .result
                .observe(this, object : CXResponseObserver<AppVersion>() {

                    override fun onData(data: AppVersion?) {
                        resetIdleTimer()
                        dismissProgress()

                        // Same rule as the app check: null or DEFAULT_VERSION means up to date.
                        if (data != null && data != VersionRepository.DEFAULT_VERSION) {
                            val fragment = UpdateInfoFragment()
                            fragment.updateInfo = data
                            fragment.show(fragmentManager, null)
                        } else {
                            showLongToast(R.string.cxs_more_info_check_update_all_up_to_date)
                        }
                    }

                    override fun handleError(response: Resource<AppVersion>) {
                        super.handleError(response)
                        resetIdleTimer()
                        dismissProgress()
                        showLongToast(R.string.cxs_more_info_check_update_check_os_failed)
                    }
                })
    }

    private fun checkNetwork() {
        showProgress(R.string.cxs_more_info_check_network_checking, false)
        getViewModel(CXSMoreInfoViewModel::class.java)
                .checkNetwork()
                .result
                .observe(this, object : CXResponseObserver<Boolean>() {

                    override fun onData(data: Boolean?) {
                        resetIdleTimer()
                        dismissProgress()

                        // true shows the network-OK toast and false the needs-authentication
                        // toast; null shows nothing.
                        if (data != null) {
                            showLongToast(if (data) {
                                R.string.cxs_more_info_check_network_ok
                            } else {
                                R.string.cxs_more_info_check_network_need_auth
                            })
                        }
                    }

                    override fun handleError(response: Resource<Boolean>) {
                        super.handleError(response)
                        resetIdleTimer()
                        dismissProgress()
                        showLongToast(R.string.cxs_more_info_check_network_failed)
                    }
                })
    }

    private fun uploadLog() {
        showLongToast("上传日志")
    }

    private fun openSettings() {
        // Only a host that implements ScreenCallback opens the settings password; otherwise
        // nothing happens and this dialog stays open.
        activity.let { act ->
            if (act is ScreenCallback) {
                act.showSettingsPassword(cardIdHex ?: "");
                dismissAllowingStateLoss()
            }
        }
    }

    private fun launchApp(packageName: String) {
        val activity = requireActivity()
        val intent = DeviceHelper.getLaunchIntent(activity, packageName)
        // NEW_TASK together with CLEAR_TOP and SINGLE_TOP starts the other package's activity from
        // this context and reuses an existing instance if one is already at the top.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(intent)
    }

    private fun loadQrCode() {
        // nextInt(100000) yields 0 to 99999, and "%05d" zero-pads it, so 42 becomes "00042" and
        // the key is always five digits.
        val key = "%05d".format(java.security.SecureRandom().nextInt(100000))
        // cardIdHex is set synchronously, before the QR bitmap exists, so settings can use it at
        // once.
        cardIdHex = DeviceHelper.encodeKey(key)
        AppLogger.logger().debug("CXSMoreInfoFragment", "random key generated")
        // The key is emitted once, turned into a bitmap by QrCodeMaker, and delivered to onNext.
        Observable.just(key)
                .subscribeOn(CXiaoApp.getInstance().appComponent.schedulerProvider.backgroundScheduler())
                .map(QrCodeMaker(key))
                .observeOn(CXiaoApp.getInstance().appComponent.schedulerProvider.computeScheduler())
                .subscribe(object : Observer<Bitmap> {
                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(t: Bitmap) {
                        // If the fragment is no longer added, no view will hold the bitmap, so it
                        // is recycled straight away.
                        if (!isAdded) {
                            t.recycle()
                            return
                        }

                        // Stored so onDestroyView can recycle it.
                        qrBitmap = t
                        qrCodeView.setImageBitmap(t)
                    }

                    // Errors are dropped, and the QR view stays empty.
                    override fun onError(e: Throwable) {
                    }
                })
    }

    /**
     * The synchronized showing check means a repeat tap never stacks a second card-ID dialog.
     */
    @Synchronized
    private fun showCardIdDialog() {
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            return
        }

        loadingDialog = WindowUtils.createDialog(requireActivity(), false)
        loadingDialog?.setTitle2(R.string.cxs_more_info_getting_card_id)
        loadingDialog?.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), null)
        // The content starts blank; handleMessage fills in the card ID when it arrives.
        loadingDialog?.clearContent()
        loadingDialog?.show()
    }

    /**
     * Returns true only when the card-ID dialog is showing and the ID has been queued. Otherwise
     * it returns false and posts nothing.
     */
    fun showCardId(cardId: String, cardIdHex: String): Boolean {
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            resetIdleTimer()
            // Any pending 101 message is dropped first, so only the latest read is shown.
            handler.removeMessages(101)
            // obj carries both strings, and handleMessage reads only index 0.
            handler.obtainMessage(101, arrayOf(cardId, cardIdHex))
                    .sendToTarget()
            return true
        }
        return false
    }

    override fun onUserInteraction() {
        super.onUserInteraction()
        resetIdleTimer()
    }

    override fun handleMessage(msg: Message): Boolean {
        // Once the fragment is detached, messages are ignored and reported as unhandled.
        if (!isAdded) {
            return false
        }

        if (msg.what == 101) {
            // A non-array obj is reported as unhandled.
            val array = msg.obj as? Array<*> ?: return false
            val cardId = array[0] as String
            loadingDialog?.setTitle3(getString(R.string.cxs_more_info_show_card_id, cardId))
        }
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Teardown order: progress, timer, bitmap, pending messages, dialog, and finally the view
        // cache.
        dismissProgress()

        timeoutWatcher?.cancelTimer()

        if (qrBitmap != null && !qrBitmap!!.isRecycled) {
            qrBitmap!!.recycle()
        }
        qrBitmap = null

        // Dropping queued 101 messages stops a late card ID from reaching a dialog that is about
        // to be dismissed.
        handler.removeCallbacksAndMessages(null)

        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog!!.dismiss()
        }
        loadingDialog = null

        clearCache()
    }

    fun getCachedView(id: Int): View? {
        // A null entry means either not cached or not found, so an id that is missing from the
        // layout is looked up again on every call.
        var view = viewCache[id]
        if (view == null) {
            // With no root view, for example before onCreateView or after destruction, it returns
            // null and caches nothing.
            val rootView = this.view ?: return null

            view = rootView.findViewById(id)
            viewCache[id] = view
        }
        return view
    }

    fun clearCache() {
        viewCache.clear()
    }

    /**
     * Builds a JSON object with type "url", a url, screenNo and key, serializes it with Gson, and
     * encodes it into a 480-pixel QR bitmap. The key comes from the constructor rather than the
     * apply argument; in loadQrCode both are the same string.
     */
    private class QrCodeMaker(private val key: String) : Function<String, Bitmap> {
        override fun apply(it: String): Bitmap {
            val screenNo = App.getClientId()
            val json = JsonObject()
            // The URL carries the client ID and the key as query parameters; both are also added
            // as separate JSON fields.
            val url = "https://h5.portal.example/vue-screen/dist?screenNo=$screenNo&key=$key"
            json.addProperty("type", "url")
            json.addProperty("url", url)
            json.addProperty("screenNo", screenNo)
            json.addProperty("key", key)

            val jsonData = GsonHolder.getGson().toJson(json)
            return QRCodeEncoder.syncEncodeQRCode(jsonData, 480)
        }
    }

}
