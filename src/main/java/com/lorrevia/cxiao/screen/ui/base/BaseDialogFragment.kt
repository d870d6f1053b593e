/*
 * Base dialog fragment that builds a UserActivityDialog, which reports user interaction back to
 * this fragment, and takes view models from the host activity.
 */
package com.lorrevia.cxiao.screen.ui.base

import android.app.Dialog
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import com.lorrevia.cxiao.screen.ui.view.UserActivityDialog
import com.lorrevia.cxiao.ui.base.BaseProgressFragment

open class BaseDialogFragment : BaseProgressFragment(), UserActivityDialog.OnUserInteractionListener {

  // 1: regular dialog, 2: fullscreen dialog; other values leave the dialog as created
  open val dialogStyle: Int
    get() = 1

  override fun <T : ViewModel> getViewModel(modelClass: Class<T>): T {
    // Scoped to the activity, so every fragment of that activity gets the same instance for a
    // class.
    return ViewModelProviders.of(requireActivity(), viewModelFactory)[modelClass]
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    val dialog = UserActivityDialog(requireActivity(), theme)
    dialog.setListener(this)
    val style = dialogStyle
    // A value of 2 turns fullscreen on, 1 turns it off, and any other value, such as 0, skips the
    // call.
    if (style == 1 || style == 2) {
      dialog.setFullscreen(style == 2)
    }
    return dialog
  }

  override fun onUserInteraction() {
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  companion object
}
