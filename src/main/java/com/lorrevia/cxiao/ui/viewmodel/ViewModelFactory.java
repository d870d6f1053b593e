/*
 * Builds view models by handing straight to NewInstanceFactory, which needs a public no-argument
 * constructor on each class.
 */
package com.lorrevia.cxiao.ui.viewmodel;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;

/**
 * ViewModel 创建工厂
 */
public class ViewModelFactory extends ViewModelProvider.NewInstanceFactory {

  @Override
  public <T extends ViewModel> T create(Class<T> modelClass) {

    return super.create(modelClass);
  }
}
