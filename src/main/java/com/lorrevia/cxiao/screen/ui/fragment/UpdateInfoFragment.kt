/*
 * Shows an update dialog for an AppVersion, downloads the package when the positive button is
 * pressed, and then installs it. onClick routes that button: with no downloadedInfo it calls
 * startDownload, otherwise it repeats onDownloadCompleted. DownloadManager reports byte counts
 * through onResult, which throttles them into MSG_PROGRESS messages for handleMessage. It reports
 * the final status through onProgress, which clears downloading and picks completion or failure.
 * App packages are MD5-checked and installed directly, while clientType "100" packages ask for
 * confirmation, are copied to ModelCompat.getUpdateFile, are checked again and are sent to
 * sendSystemUpdate.
 */
package com.lorrevia.cxiao.screen.ui.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.SystemClock
import com.lorrevia.cxiao.model.DownloadManager
import com.lorrevia.cxiao.model.DownloadManager.DownloadRequest
import com.lorrevia.cxiao.model.VersionRepository
import com.lorrevia.cxiao.model.entity.AppVersion
import com.lorrevia.cxiao.screen.api.model.VersionResp.VersionInfo
import com.lorrevia.cxiao.screen.device.AppUpdateRepository
import com.lorrevia.cxiao.screen.device.ModelCompat
import com.lorrevia.cxiao.screen.device2.WindowUtils
import com.lorrevia.cxiao.screen.device2.FileMd5Utils
import com.lorrevia.cxiao.screen.rel.R
import com.lorrevia.cxiao.screen.ui.TimeoutWatcher
import com.lorrevia.cxiao.screen.ui.base.BaseDialogFragment
import com.lorrevia.cxiao.screen.ui.view.AutoDismissDialog
import com.lorrevia.cxiao.util.AppLogger
import com.lorrevia.cxiao.util.Checkable
import com.lorrevia.cxiao.util.FileUtil
import com.lorrevia.cxiao.util.KeyedCallback
import com.lorrevia.cxiao.util.StringUtil
import com.lorrevia.cxiao.util.ViewUtil
import java.io.File

class UpdateInfoFragment : BaseDialogFragment(), DialogInterface.OnClickListener, Handler.Callback,
    DownloadManager.ProgressListener, KeyedCallback<DownloadRequest> {
    private var progressDialog2: AutoDismissDialog? = null
    /**
     * Must be set before the dialog is created, since onCreateDialog dereferences it with !!; its
     * clientType picks the OS or app path throughout.
     */
    var updateInfo: AppVersion? = null
    var dialogTitle: String? = null
    /**
     * When true, onActivityCreated presses the download button itself.
     */
    var isForced = false
    var saveFile: File? = null
    /**
     * Makes showProgress run only on the first startDownload, even when a failed download is
     * retried.
     */
    private var progressStarted = false
    /**
     * Set at the end of startDownload and cleared in onProgress; while it is true, startDownload
     * returns at once, and while it is false, onResult ignores callbacks.
     */
    private var downloading = false
    private var downloadTask: Checkable? = null
    /**
     * Uptime of the last forwarded progress message, used for the 500 ms throttle in onResult.
     */
    private var lastProgressTime: Long = 0

    private var wakeLock: TimeoutWatcher? = null

    /**
     * Set once a download succeeds; from then on the positive button reruns the install path
     * instead of downloading again.
     */
    private var downloadedInfo: DownloadRequest? = null

    private val handler = Handler(this)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = AutoDismissDialog(requireContext())
        // The dialog cannot be cancelled and clicks do not dismiss it, so it stays open through
        // download, retry and install.
        ViewUtil.setNonCancelable(dialog)
        dialog.setDismissOnClick(false)
        val info = updateInfo!!
        // dialogTitle wins when set; otherwise clientType "100" gets the OS format with
        // childVersionNo, and everything else gets the app format with mainVersionNo.
        val title = dialogTitle ?: if ("100" == info.clientType) {
            getString(R.string.cxs_more_info_update_info_os_title_fmt,
                info.childVersionNo)
        } else {
            getString(R.string.cxs_more_info_update_info_app_title_fmt,
                info.mainVersionNo)
        }
        dialog.setTitle(title)
        dialog.setMessage(
            StringUtil.orEmpty(
                info.description)
        )
        dialog.setIcon(-1)
        dialog.setButton(DialogInterface.BUTTON_POSITIVE,
            getString(R.string.cxs_more_info_update_info_download), this)
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
            getString(R.string.cancel)) { _, _ ->
                downloadTask?.run {
                    // The download task is handled the same way here as in onDestroyView before
                    // the dialog closes.
                    if (!this.isValid()) {
                        this.isReady()
                    }
                }
                dismissAllowingStateLoss()
            }

        dialog.applyFullscreen(true)
        progressDialog2 = dialog
        return dialog
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // wakeLock is only created after this click, so the restartTimer call in onClick does
        // nothing for this forced first press.
        if (isForced) {
            //  click the download button directly
            progressDialog2?.clickButton(DialogInterface.BUTTON_POSITIVE)
        }
        wakeLock = TimeoutWatcher(this)
    }

    private fun showDownloadFailed() {
        progressDialog2?.showErrorText(
            getString(R.string.cxs_update_info_download_failed))
        // Restores the download label so that the next press goes through onClick to startDownload
        // again.
        progressDialog2?.setButton(DialogInterface.BUTTON_POSITIVE,
            getString(R.string.cxs_more_info_update_info_download), this)
    }

    @Synchronized
    private fun startDownload(info: AppVersion) {
        if (downloading) return
        if (!progressStarted) {
            progressStarted = true
            progressDialog2?.showProgress()
        }

        val isOs = "100" == info.clientType

        // A preset saveFile overrides the default target: getOsUpdateFile for OS packages,
        // getApkFile for apps.
        var file = saveFile
        // A null from either getter falls through to the null check below, while an exception ends
        // the attempt right away.
        if (file == null) {
            try {
                file = if (isOs) {
                    AppUpdateRepository.getOsUpdateFile(requireContext())
                } else {
                    AppUpdateRepository.getApkFile(requireContext())
                }

            } catch (e: Exception) {
                AppLogger.logger().logError("CXSUpdateInfoFragment",
                    if (isOs) "getOSSaveFile error" else "getApkSaveFile error", e)
                showDownloadFailed()
                return
            }

        }

        if (file == null) {
            AppLogger.logger().warn("CXSUpdateInfoFragment",
                if (isOs) "getOSSaveFile is null" else "getApkSaveFile is null")
            showDownloadFailed()
            return
        }
        val request = DownloadRequest()
        request.setUrl(VersionRepository.getDownloadUrl(info))
        request.setFilePath(file.path)
        request.setTotalLength(VersionRepository.getFileSize(info))
        request.setListener(this)
        downloadTask = DownloadManager.getInstance(context)
            .download(request,
                DownloadManager.WeakProgressListener(this))

        progressDialog2?.setProgress(0)
        progressDialog2?.showProgressText(
            getString(R.string.cxs_update_info_progress_fmt, 0))
        // The button still routes to onClick, but because downloading is set below, startDownload
        // returns at once while the transfer runs.
        progressDialog2?.setButton(DialogInterface.BUTTON_POSITIVE,
            getString(R.string.please_wait), this)
        downloading = true
    }

    override fun onProgress(request: DownloadRequest, status: Int) {
        if (!isAdded) {
            return
        }
        // Clearing the flag lets the button restored by showDownloadFailed retry. Removing MSG_PROGRESS
        // drops queued progress updates so a stale percentage can't overwrite the final text.
        downloading = false
        handler.removeMessages(MSG_PROGRESS)
        // Only status 1 counts as success; any other value shows the failure text and re-enables
        // the download button.
        if (status == 1) {
            onDownloadCompleted(request)
        } else {
            showDownloadFailed()
        }
    }

    private fun onDownloadCompleted(request: DownloadRequest) {
        downloadedInfo = request
        progressDialog2?.showProgressText(
            getString(R.string.cxs_update_info_progress_done))
        progressDialog2?.setButton(DialogInterface.BUTTON_POSITIVE,
            getString(R.string.cxs_more_info_update_info_install), this)
        // OS packages are not installed here; the confirm dialog's OK button leads to
        // installDownloadedFile.
        if ("100" == updateInfo?.clientType) {
            val dialog = WindowUtils.createDialog(requireActivity(), true)
            dialog.setTitle3(
                getString(R.string.cxs_update_info_os_update_apply_now))
            dialog.setButton(DialogInterface.BUTTON_POSITIVE,
                getString(R.string.ok)) { _, _ -> installDownloadedFile(request) }
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                getString(R.string.cancel),
                null)
            dialog.setIcon(-1)
            dialog.clearContent()
            dialog.show()
        } else {
            val info = updateInfo as VersionInfo?
            val actualMd5 = FileMd5Utils.computeFileMd5(request.filePath)
            // A null MD5 never matches, so a file that cannot be hashed is treated like a
            // mismatch: a warning is logged, a message is shown and the dialog is dismissed.
            if (actualMd5 != null && actualMd5 == info?.md5) {
                showLongToast(R.string.cxs_update_info_installing)
                ModelCompat.installApk(requireContext(), File(request.filePath))
            } else {
                AppLogger.logger().warn("CXSUpdateInfoFragment",
                    "installApk MD5 dismatch, actual: $actualMd5, expect: ${info?.md5}")
                val msg = getString(R.string.cxs_update_info_os_update_md5_dismatch)
                showMessageDialog(msg)
                dismissAllowingStateLoss()
            }
        }
    }

    private fun installDownloadedFile(request: DownloadRequest) {
        val saveFile = ModelCompat.getUpdateFile()

        // The package is copied to the platform's update location first; a failed copy ends the
        // install with a message.
        if (!FileUtil.copyFile(File(request.filePath), saveFile)) {
            val msg = getString(R.string.cxs_update_info_os_update_copy_failed)
            showMessageDialog(msg)
            dismissAllowingStateLoss()
            return
        }

        var error: String? = null
        // If the target file or its path is null, error stays null and the method returns without
        // any message.
        if (saveFile != null && saveFile.path != null) {

            val actualMd5 = FileMd5Utils.computeFileMd5(saveFile.path)

            val info = updateInfo as VersionInfo?
            if (actualMd5 != null && actualMd5 == info?.md5) {
                ModelCompat.sendSystemUpdate(requireActivity(), saveFile)
            } else {
                error =
                    "applyUpdate MD5 dismatch, actual: $actualMd5, expect: ${info?.md5}"
            }
        }

        if (error != null) {
            AppLogger.logger().warn("CXSUpdateInfoFragment", error)
            val msg = getString(R.string.cxs_update_info_os_update_md5_dismatch)
            showMessageDialog(msg)
            dismissAllowingStateLoss()
        }
    }

    private fun showMessageDialog(message: String) {
        val dialog = WindowUtils.createDialog(requireActivity(), true)
        dialog.setTitle3(message)
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), null)
        dialog.clearContent()
        dialog.show()
    }

    override fun handleMessage(msg: Message): Boolean {
        if (!isAdded) {
            return false
        }
        // arg1 carries the percentage computed in onResult.
        progressDialog2?.setProgress(msg.arg1)
        progressDialog2?.showProgressText(
            getString(R.string.cxs_update_info_progress_fmt, msg.arg1))
        // Each progress step counts as user interaction and restarts the watcher, so a long
        // download keeps both from timing out.
        requireActivity().onUserInteraction()
        wakeLock?.restartTimer()
        return true
    }

    override


    fun onResult(request: DownloadRequest?, handled: Long, status: Int, totalLength: Long) {
        if (!isAdded || !downloading) {
            return
        }

        // For example, 2,500,000 of 10,000,000 bytes gives 0.25 × 100 = 25. With totalLength 0,
        // the float division gives NaN or Infinity, which toInt turns into 0 or Int.MAX_VALUE.
        val progress = (handled.toFloat() / totalLength * 100).toInt()
        val currTime = SystemClock.uptimeMillis()
        // throttle progress updates, but always report completion
        if (currTime - lastProgressTime < 500 && progress != 100) {
            return
        }

        lastProgressTime = currTime
        // Progress arrives from the download side, so it is handed to the handler, whose
        // handleMessage makes the dialog changes.
        handler.obtainMessage(MSG_PROGRESS, progress, 0).sendToTarget()
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        wakeLock?.restartTimer()
        // apply returns its receiver, so the run block only executes when downloadedInfo is null.
        downloadedInfo?.apply {
            onDownloadCompleted(this)
        } ?: run {
            updateInfo?.let { startDownload(it) }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        wakeLock?.cancelTimer()
        // Handles the running task the same way as the cancel button does, so a download is not
        // left tied to a destroyed view.
        downloadTask?.run {
            if (!this.isValid()) {
                this.isReady()
            }
        }
        downloadTask = null
    }

    companion object {

        private const val MSG_PROGRESS = 0
    }
}
