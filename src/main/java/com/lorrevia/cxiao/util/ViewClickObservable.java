package com.lorrevia.cxiao.util;

import android.os.Looper;
import android.view.View;

import io.reactivex.android.MainThreadDisposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.Observable;
import io.reactivex.Observer;

/**
 * {@link Observable} 对{@link View}点击事件的观察封装
 */
public final class ViewClickObservable extends Observable<View> {

  private final View view;

  public ViewClickObservable(View view) {
    this.view = view;
  }

  @Override
  protected void subscribeActual(Observer<? super View> observer) {
    // Off the main thread the observer gets Disposables.empty() and an IllegalStateException, and no listener
    // is set.
    if (!checkMainThread(observer)) {
      return;
    }

    ViewClickListener listener = new ViewClickListener(view, observer);
    observer.onSubscribe(listener);
    // A view holds one click listener, so subscribing replaces any listener set earlier, and onDispose()
    // sets it back to null.
    view.setOnClickListener(listener);
  }

  private static boolean checkMainThread(Observer<?> observer) {
    if (Looper.myLooper() != Looper.getMainLooper()) {
      observer.onSubscribe(Disposables.empty());
      observer.onError(new IllegalStateException(
          "Expected to be called on the main thread but was " + Thread.currentThread().getName()));

      return false;
    } else {
      return true;
    }
  }

  static final class ViewClickListener extends MainThreadDisposable implements View.OnClickListener {

    private final View view;
    private final Observer<? super View> observer;

    ViewClickListener(View view, Observer<? super View> observer) {
      this.view = view;
      this.observer = observer;
    }

    @Override
    public void onClick(View v) {
      // Clicks are forwarded only while isDisposed() returns false.
      if (!isDisposed()) {
        observer.onNext(v);
      }
    }

    @Override
    protected void onDispose() {
      view.setOnClickListener(null);
    }
  }
}
