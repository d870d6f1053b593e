package com.lorrevia.cxiao.ui.viewmodel;

import com.lorrevia.cxiao.arch.CXBaseViewModel;
import com.lorrevia.cxiao.arch.NetworkBoundResource;

import io.a.f_2;

import java.util.concurrent.Callable;

public class ZxingScannerViewModel extends CXBaseViewModel {

  /**
   * Decoding of the image at filepath runs inside a Callable; the source is given
   * ApiProvider.workerScheduler().
   */
  public NetworkBoundResource<String> decodeQrCode(final String filepath) {
    // Only the local source is overridden, and the decoded text is the resource value.
    return new NetworkBoundResource<String>() {
      @Override
      protected f_2<String> createLocalSource() {
        return f_2.a(new Callable<String>() {
          @Override
          public String call()
              throws Exception {
            return cn.bingoogolapple.qrcode.zxing.a_2.a(filepath);
          }
        }).b(ApiProvider.workerScheduler());
      }
    }.attach(this);
  }
}
