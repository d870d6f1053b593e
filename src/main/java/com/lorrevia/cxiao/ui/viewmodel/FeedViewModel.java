package com.lorrevia.cxiao.ui.viewmodel;

import com.lorrevia.cxiao.arch.CXBaseViewModel;

/**
 * Declares no members; all behaviour comes from CXBaseViewModel.
 */
public class FeedViewModel extends CXBaseViewModel {
}
