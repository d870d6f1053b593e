/*
 * Base fragment that gets view models from the host activity, so sibling fragments share them and
 * they outlive this fragment's view.
 */
package com.lorrevia.cxiao.screen.ui.base

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProviders

open class BaseFragment : com.lorrevia.cxiao.ui.base.BaseFragment() {

  override fun <T : ViewModel> getViewModel(modelClass: Class<T>): T {
    return ViewModelProviders.of(requireActivity(), viewModelFactory)[modelClass]
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }
}
