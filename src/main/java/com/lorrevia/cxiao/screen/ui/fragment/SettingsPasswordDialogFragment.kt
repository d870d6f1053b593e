/*
 * Asks for a settings password in a dialog that an outside touch does not close. When the typed
 * text matches one of several rules, it opens SettingsFragment in the mode that rule picks and
 * dismisses itself. The secure code comes from the "secure_code" argument read in onCreate. The
 * input field is built in onCreateDialog and kept in passwordInput for verifyPassword. A
 * TimeoutWatcher made in onActivityCreated is restarted by each input event and cancelled in
 * onDestroyView.
 */
package com.lorrevia.cxiao.screen.ui.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.content.res.ResourcesCompat
import android.text.InputType
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import com.lorrevia.cxiao.screen.rel.R
import com.lorrevia.cxiao.screen.ui.TimeoutWatcher
import com.lorrevia.cxiao.screen.ui.base.BaseDialogFragment
import com.lorrevia.cxiao.screen.ui.view.AutoDismissDialog
import com.lorrevia.cxiao.screen.ui.view.CXSInputEventEditText
import com.lorrevia.cxiao.util.StringUtil
import com.lorrevia.cxiao.util.ViewUtil

class SettingsPasswordDialogFragment : BaseDialogFragment(),
        CXSInputEventEditText.InputListener {

    companion object

    private var passwordInput: EditText? = null
    private var secureCode: String? = null

    private var keyboardHelper: TimeoutWatcher? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.run {
            // A missing argument leaves secureCode null, which no non-empty password can equal.
            secureCode = getString("secure_code")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AutoDismissDialog(requireContext(), false).apply {
            setTitle(R.string.cxs_more_info_setting)
            setView(createPasswordInput())
            setIcon(-1)
            // OK runs the checks, and Cancel only dismisses without opening settings.
            setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok)) { _, _ ->
                verifyPassword()
            }
            setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel)) { _, _ ->
                dismissAllowingStateLoss()
            }
            setCanceledOnTouchOutside(false)
            applyFullscreen(false)
        }
    }

    private fun createPasswordInput(): View {
        val ctx = requireContext()
        val editText = CXSInputEventEditText(ctx)
        editText.setTag(R.id.tag_listener, this)
        editText.setTextColor(0xFF333333.toInt())
        editText.setHintTextColor(ResourcesCompat.getColor(
                resources, R.color.hint_text_color, null))
        editText.inputType = InputType.TYPE_CLASS_TEXT or
                InputType.TYPE_TEXT_VARIATION_PASSWORD
        editText.setHint(R.string.cxs_input_settings_pwd_hint)
        // The 16dp size is converted to pixels and applied with the pixel unit, so it scales with
        // screen density.
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtil.dpToPx(context, 16f).toFloat())
        editText.setBackgroundResource(R.drawable.bg_cxs_input_settings_pwd_edittext)
        editText.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
        editText.minHeight = resources.getDimensionPixelSize(R.dimen.cxs_dp_60)

        val params = LinearLayout.LayoutParams (
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        // 12dp converted to pixels, applied to all four sides.
        val margin = ViewUtil.dpToPx(context, 12f)
        params.setMargins(margin, margin, margin, margin)
        editText.layoutParams = params

        passwordInput = editText
        return editText
    }

    private fun verifyPassword() {
        passwordInput?.also {
            // Surrounding spaces are trimmed before any check, so " x " is compared as "x", and
            // input of only spaces counts as empty.
            val password = it.text.toString().trim()
            if (StringUtil.isEmpty(password)) {
                showShortToast(R.string.cxs_input_settings_pwd_hint)
                return
            }

            // Each accepted password opens the settings in its own mode
            when {
                password == "PLACEHOLDER_PASSWORD_1" || password == "PLACEHOLDER_PASSWORD_2" -> {
                    showResultDialog(1)
                }

                password.length >= 12 && password.contains("tk")
                    && password.contains("test") -> {
                    showResultDialog(2)
                }

                password.length >= 12 && password.contains("acme")
                    && password.contains("8") -> {
                    showResultDialog(0)
                }

                // The secure code is checked only after the fixed and pattern rules, so a code
                // that also fits an earlier rule gets that rule's mode.
                password == secureCode -> {
                    showResultDialog(0)
                }

                password.length >= 12 && password.contains("acme")
                    && password.contains("ins") -> {
                    showResultDialog(3)
                }

                else -> showShortToast(R.string.cxs_input_settings_pwd_error)
            }
        }
    }

    private fun showResultDialog(mode: Int) {
        // The settings dialog is shown before this one dismisses itself, and
        // dismissAllowingStateLoss avoids an exception if state has already been saved.
        val dialog = SettingsFragment()
        dialog.setMode(mode)
        dialog.show(fragmentManager, null)

        dismissAllowingStateLoss()
    }

    override fun onInput(editText: CXSInputEventEditText) {
        // Each input event restarts the timeout; before onActivityCreated or after onDestroyView
        // the watcher is null and nothing happens.
        keyboardHelper?.restartTimer()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        keyboardHelper = TimeoutWatcher(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Cancelled before being cleared, so no pending timeout fires once the view is gone.
        keyboardHelper?.cancelTimer()
        keyboardHelper = null
    }
}
