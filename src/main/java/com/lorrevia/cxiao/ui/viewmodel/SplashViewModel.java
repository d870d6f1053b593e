/*
 * Declares a view model with no members beyond those of CXBaseViewModel.
 */
package com.lorrevia.cxiao.ui.viewmodel;

import com.lorrevia.cxiao.arch.CXBaseViewModel;

public class SplashViewModel extends CXBaseViewModel {
}
