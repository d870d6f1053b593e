package com.lorrevia.cxiao.util;

import android.os.Looper;
import android.view.View;

import io.a.a.a_2;
import io.a.b.c_2;
import io.a.f_2;
import io.a.k;

/**
 * {@link f_2} 对{@link View}点击事件的观察封装
 */
public final class ViewClickObservable extends f_2<View> {

  private final View view;

  public ViewClickObservable(View view) {
    this.view = view;
  }

  @Override
  protected void a(k<? super View> observer) {
    // Off the main thread the observer gets c_2.a() and an IllegalStateException, and no listener
    // is set.
    if (!checkMainThread(observer)) {
      return;
    }

    ViewClickListener listener = new ViewClickListener(view, observer);
    observer.a(listener);
    // A view holds one click listener, so subscribing replaces any listener set earlier, and x_()
    // sets it back to null.
    view.setOnClickListener(listener);
  }

  private static boolean checkMainThread(k<?> observer) {
    if (Looper.myLooper() != Looper.getMainLooper()) {
      observer.a(c_2.a());
      observer.a(new IllegalStateException(
          "Expected to be called on the main thread but was " + Thread.currentThread().getName()));

      return false;
    } else {
      return true;
    }
  }

  static final class ViewClickListener extends a_2 implements View.OnClickListener {

    private final View view;
    private final k<? super View> observer;

    ViewClickListener(View view, k<? super View> observer) {
      this.view = view;
      this.observer = observer;
    }

    @Override
    public void onClick(View v) {
      // Clicks are forwarded only while b() returns false.
      if (!b()) {
        observer.a_(v);
      }
    }

    @Override
    protected void x_() {
      view.setOnClickListener(null);
    }
  }
}
