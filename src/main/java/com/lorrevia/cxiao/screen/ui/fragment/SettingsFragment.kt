/*
 * Shows a settings dialog where the user can switch video sound on or off and pick a maximum video
 * volume, and can use action buttons for close, reboot, system settings and network auth, plus
 * extra test or install buttons. Sound and volume changes are written straight into the
 * screen-settings object taken from CXSConfig when the fragment is built. Every button click goes
 * through the single onClick dispatcher, which picks a branch by view id. setMode has to be called
 * before onActivityCreated, because that is where the buttons are made visible. A TimeoutWatcher
 * is created at the end of onActivityCreated, restarted on each user interaction, and cancelled
 * and cleared in onDestroyView.
 */
package com.lorrevia.cxiao.screen.ui.fragment

import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.LayerDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.support.v4.content.res.ResourcesCompat
import android.support.v4.graphics.drawable.DrawableCompat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import kotterknife.bindView
import com.lorrevia.cxiao.model.entity.AppVersion
import com.lorrevia.cxiao.screen.CXSConfig
import com.lorrevia.cxiao.screen.device.AppUpdateRepository
import com.lorrevia.cxiao.screen.device.ModelCompat
import com.lorrevia.cxiao.screen.device2.DeviceHelper
import com.lorrevia.cxiao.screen.rel.R
import com.lorrevia.cxiao.screen.ui.TimeoutWatcher
import com.lorrevia.cxiao.screen.ui.base.BaseDialogFragment
import com.lorrevia.cxiao.ui.view.CXCheckBox
import com.lorrevia.cxiao.util.AppLogger
import kotlinx.android.synthetic.main.fragment_cxs_settings.*
import lib.toggle.widget.ToggleView
import java.io.File

/**
 * The fragment registers itself as the listener for the toggle, the clicks and the seek bar, so
 * all three callback sets are implemented below.
 */
class SettingsFragment : BaseDialogFragment(), ToggleView.OnStateChangedListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * bindView finds each view by id the first time it is used, so these properties can only be
     * read once the view from onCreateView exists.
     */
    private val videoSoundCheckbox by bindView<CXCheckBox>(R.id.video_sound_value)
    private val videoMaxVolumeBar by bindView<SeekBar>(R.id.video_volume_bar)
    private val volumeValueView by bindView<TextView>(R.id.volume_value)

    // selects which extra buttons are shown (1, 2 or 3)
    private var mode: Int = 0

    /**
     * This is null before onActivityCreated and after onDestroyView, so the ?. calls below do
     * nothing outside that window.
     */
    private var helper: TimeoutWatcher? = null
    /**
     * This object is fetched once, when the fragment is constructed. The toggle and seek bar
     * handlers write into it directly, and there is no separate save step.
     */
    private val videoSettings = CXSConfig.instance.logDeviceInfo().getScreenSettings()

    fun setMode(mode: Int) {
        this.mode = mode
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_cxs_settings, container, false)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dlg = super.onCreateDialog(savedInstanceState)
        dlg.window.setBackgroundDrawableResource(R.drawable.bg_cxs_login)
        return dlg
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        close.setOnClickListener(this)
        // close icon
        var drawable = resources.getDrawable(R.drawable.ic_cxs_login_close).mutate()
        drawable = DrawableCompat.wrap(drawable)
        DrawableCompat.setTint(drawable, Color.WHITE)
        close.setImageDrawable(drawable)

        // tinting is optional, failures are ignored
        try {
            tintVolumeBar()
        } catch (e: Exception) {
        }

        // The max is set before syncVolumeUi assigns progress, so a stored volume above 100 is
        // clamped by the SeekBar. For example, a stored 120 shows as 100.
        videoMaxVolumeBar.max = 100
        actions_lblayout.setGravity(Gravity.RIGHT)
        reboot.setOnClickListener(this)
        system_setting.setOnClickListener(this)
        network_auth.setOnClickListener(this)

        // The listeners are attached only after the saved values are applied, so setting them does
        // not go through the handlers below. syncVolumeUi writes the label itself.
        updateButtonVisibility()
        syncVolumeUi()
        videoSoundCheckbox.setOnStateChangedListener(this)
        videoMaxVolumeBar.setOnSeekBarChangeListener(this)
        helper = TimeoutWatcher(this)
    }

    /**
     * Buttons are enabled by mode. Mode 1 on a known model adds calculator, home and factory
     * reset. Mode 2 always adds browser and camera, and on a known model also calculator, home and
     * the ethernet, screen-off, OS-update, exception and APK tests. Mode 3 adds install_version
     * only on internal or release builds. Any other mode adds nothing.
     */
    private fun updateButtonVisibility() {
        val isKnownDevice = ModelCompat.isKnownModel
        if (isKnownDevice && (mode == 1 || mode == 2)) {
            start_calculator.visibility = View.VISIBLE
            start_calculator.setOnClickListener(this)
            goto_home.visibility = View.VISIBLE
            goto_home.setOnClickListener(this)
        }
        if (isKnownDevice && mode == 1) {
            reset_factory_test.visibility = View.VISIBLE
            reset_factory_test.setOnClickListener(this)
        }

        // more test
        if (mode == 2) {
            start_browser.visibility = View.VISIBLE
            start_browser.setOnClickListener(this)
            open_camera.visibility = View.VISIBLE
            open_camera.setOnClickListener(this)
        }

        if (isKnownDevice && mode == 2) {
            ethernet_disable_test.visibility = View.VISIBLE
            ethernet_disable_test.setOnClickListener(this)
            ethernet_enable_test.visibility = View.VISIBLE
            ethernet_enable_test.setOnClickListener(this)
            screen_off_test.visibility = View.VISIBLE
            screen_off_test.setOnClickListener(this)
            os_update_test.visibility = View.VISIBLE
            os_update_test.setOnClickListener(this)
            throws_exception_test.visibility = View.VISIBLE
            throws_exception_test.setOnClickListener(this)
            install_apk_test.visibility = View.VISIBLE
            install_apk_test.setOnClickListener(this)
        }

        // install version
        if (mode == 3) {
            val isInternal = DeviceHelper.isInternalBuild()
            val isDemo = DeviceHelper.isReleaseBuild()
            if (isInternal || isDemo) {
                install_version.visibility = View.VISIBLE
                install_version.setOnClickListener(this)
                // An internal build offers the release version and any other qualifying build
                // offers the demo version. The same split is used in the install_version click
                // branch.
                if (isInternal) {
                    install_version.text =
                            getString(R.string.cxs_settings_install_release_version)
                } else {
                    install_version.text =
                            getString(R.string.cxs_settings_install_demo_version)
                }
            }
        }
    }

    /**
     * This assumes the progress drawable is a LayerDrawable with at least three layers. A failed
     * cast or index throws, and the caller's try block swallows it, leaving the bar untinted.
     */
    private fun tintVolumeBar() {
        val layerDrawable = videoMaxVolumeBar.progressDrawable as LayerDrawable
        layerDrawable.getDrawable(2).setColorFilter(
                ResourcesCompat.getColor(resources, io.rong.imkit.R.color.color_primary, null),
                PorterDuff.Mode.SRC_IN)
        videoMaxVolumeBar.thumb.setColorFilter(
                ResourcesCompat.getColor(resources, io.rong.imkit.R.color.color_primary, null),
                PorterDuff.Mode.SRC_IN)
        videoMaxVolumeBar.invalidate()
    }

    private fun syncVolumeUi() {
        // The checkbox is only set when sound is on. Otherwise it keeps whatever state the layout
        // gives it.
        if (videoSettings.videoSoundOn) {
            videoSoundCheckbox.setChecked(true)
        }
        videoMaxVolumeBar.progress = videoSettings.videoMaxVolume
        // The label uses the bar's progress rather than the stored value, so it shows the clamped
        // number.
        volumeValueView.text = getString(R.string.cxs_settings_video_volume_value_fmt, videoMaxVolumeBar.progress)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.close -> {
                dismissAllowingStateLoss()
            }

            R.id.reboot -> {
                // If the fragment is no longer attached to an activity, this branch does nothing.
                val context = activity ?: return
                ModelCompat.reboot(context)
                dismissAllowingStateLoss()
            }

            R.id.system_setting -> {
                startActivity(Intent(Settings.ACTION_SETTINGS))
                dismissAllowingStateLoss()
            }

            R.id.start_calculator -> {
                val intent = Intent()
                intent.setClassName("com.android.calculator2", "com.android.calculator2.Calculator")
                startActivity(intent)
            }

            R.id.goto_home -> {
                // Any failure to start this launcher activity is swallowed, so the tap then has no
                // effect.
                try {
                    val intent = Intent()
                    intent.setClassName("com.android.launcher3", "com.android.launcher3.Launcher")
                    startActivity(intent)
                } catch (e: Exception) {
                }
            }

            R.id.start_browser -> {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse("http://www.baidu.com")
                startActivity(intent)
            }

            R.id.open_camera -> {
                // Each tap recreates an empty capture file in the external cache directory. If
                // that fails, the stack trace is printed and the camera intent is still sent.
                val targetFile = File(requireContext().externalCacheDir, "test_capture.jpg")
                try {
                    if (targetFile.exists()) {
                        targetFile.delete()
                    }
                    targetFile.createNewFile()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // The camera app receives a URI from DeviceHelper rather than the raw path, and is
                // asked to write the photo there.
                val fileUri = DeviceHelper.getFileUri(requireActivity(), targetFile.path)
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri)
                startActivityForResult(intent, 1234)
            }

            R.id.reset_factory_test -> {
                val context = activity ?: return
                ModelCompat.sendResetTable(context)
            }

            R.id.ethernet_disable_test -> {
                val context = activity ?: return
                ModelCompat.disableEthernet(context)
            }

            R.id.screen_off_test -> {
                val context = activity ?: return
                ModelCompat.screenOff(context)
            }

            R.id.os_update_test -> {
                val context = activity ?: return
                ModelCompat.sendSystemUpdate(context, ModelCompat.getUpdateFile())
            }

            R.id.ethernet_enable_test -> {
                val context = activity ?: return
                ModelCompat.enableEthernet(context)
            }

            R.id.throws_exception_test -> {
                // This NullPointerException is not caught in this method, so it propagates out of
                // the click handler.
                throw NullPointerException()
            }

            R.id.on_off_test -> {
                ModelCompat.powerOff(requireActivity(), 2)
            }

            R.id.install_apk_test -> {
                // The APK has to sit at the root of external storage under this exact name. If it
                // is missing, the tap does nothing and no toast is shown.
                val storage = Environment.getExternalStorageDirectory()
                val apkFile = File(storage, "install_apk_test.apk")
                if (!apkFile.exists()) {
                    return
                }

                showShortToast(R.string.cxs_settings_install_apk_testing)
                ModelCompat.installApk(requireActivity(), apkFile)
            }

            R.id.install_version -> {
                // The build type picks the whole set of package name, download host and dialog
                // title together.
                val isInternal = DeviceHelper.isInternalBuild()
                val pkgName = if (isInternal) "com.lorrevia.cxiao.screen.rel" else "com.lorrevia.cxiao.screen.demo"
                val httpHost = if (isInternal) "http://update-release.example" else "http://update-demo.example"
                val versionName = if (isInternal)
                    getString(R.string.cxs_settings_install_release_version) else
                    getString(R.string.cxs_settings_install_demo_version)

                val pm = requireActivity().packageManager
                var listInstalledPkgs: List<PackageInfo?>? = null
                try {
                    listInstalledPkgs = pm.getInstalledPackages(0)
                } catch (e: Exception) {
                    AppLogger.logger().logError("CXSSettingsFragment", "getInstalledPackages error", e)
                    return
                }

                // Null entries are skipped. If the target package is already installed, a toast is
                // shown and the dialog is not opened.
                if (listInstalledPkgs != null && listInstalledPkgs.isNotEmpty()) {
                    for (pkgInfo in listInstalledPkgs) {
                        if (pkgInfo == null) {
                            continue
                        }
                        if (pkgInfo.packageName == pkgName) {
                            showShortToast(R.string.cxs_settings_install_version_already_installed)
                            return
                        }
                    }
                }

                showInstallDialog(httpHost, versionName)
            }
        }
    }

    /**
     * The AppVersion built here has only its url set, pointing at the chosen host. The update
     * dialog is marked forced, titled with the version name, and saves to the file given by
     * AppUpdateRepository.
     */
    private fun showInstallDialog(httpHost: String, versionName: String) {
        val appVersion = AppVersion()
        appVersion.url = httpHost
        val fragment = UpdateInfoFragment()
        fragment.updateInfo = appVersion
        fragment.isForced = true
        fragment.dialogTitle = versionName
        fragment.saveFile = AppUpdateRepository.getSerialApkFile(requireContext())
        fragment.show(fragmentManager, null)
    }

    /**
     * The toggle's visible state is set here, and the setting is written at once, so the change
     * applies as soon as the user flips it.
     */
    override fun onOpened(view: ToggleView) {
        view.setChecked(true)
        videoSettings.videoSoundOn = true
        AppLogger.logger().debug("CXSSettingsFragment", "setVideoSoundOn(true)")
    }

    override fun onClosed(view: ToggleView) {
        view.setChecked(false)
        videoSettings.videoSoundOn = false
        AppLogger.logger().debug("CXSSettingsFragment", "setVideoSoundOn(false)")
    }

    /**
     * The label follows the bar live while it is dragged, but the value is only stored when the
     * drag ends.
     */
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        volumeValueView.text = getString(R.string.cxs_settings_video_volume_value_fmt, progress)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
    }

    /**
     * Only a finished touch saves the volume. Progress changed any other way updates the label but
     * is not written.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar) {
        videoSettings.videoMaxVolume = seekBar.progress
        AppLogger.logger().debug("CXSSettingsFragment", "setVideoMaxVolume(" + seekBar.progress + ")")
    }

    /**
     * Each interaction is forwarded to the activity and restarts the idle timer.
     */
    override fun onUserInteraction() {
        super.onUserInteraction()
        resetIdleTimer()
    }

    private fun resetIdleTimer() {
        requireActivity().onUserInteraction()
        helper?.restartTimer()
    }

    /**
     * The timer is cancelled and dropped together with the view, so the watcher no longer runs
     * after the UI is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        helper?.cancelTimer()
        helper = null
    }

    companion object
}
