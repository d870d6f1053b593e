/*
 * Decodes a QR code from an image file by wrapping a blocking, synchronous decode in a
 * NetworkBoundResource that has only a local source.
 */
package com.lorrevia.cxiao.ui.viewmodel;

import com.lorrevia.cxiao.arch.CXBaseViewModel;
import com.lorrevia.cxiao.arch.NetworkBoundResource;

import io.reactivex.Observable;

import java.util.concurrent.Callable;

public class ZxingScannerViewModel extends CXBaseViewModel {

  /**
   * Decoding of the image at filepath runs inside a Callable; the source is given
   * repository.backgroundScheduler().
   */
  public NetworkBoundResource<String> decodeQrCode(final String filepath) {
    return new NetworkBoundResource<String>() {
      @Override
      protected Observable<String> createLocalSource() {
        // fromCallable waits until subscription to start the decode, and subscribeOn moves the
        // blocking work off the subscribing thread. A thrown exception, or a null result under
        // RxJava 2's rules, reaches the observer as onError.
        return Observable.fromCallable(new Callable<String>() {
          @Override
          public String call()
              throws Exception {
            return cn.bingoogolapple.qrcode.zxing.QRCodeDecoder.syncDecodeQRCode(filepath);
          }
        }).subscribeOn(repository.backgroundScheduler());
      }
    }.attach(this);
  }
}
