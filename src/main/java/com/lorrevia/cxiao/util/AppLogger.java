/*
 * Gives static access to the application component's Logger, which is looked up again through
 * CXiaoApp on each call.
 */
package com.lorrevia.cxiao.util;

import com.lorrevia.base.log.Logger;
import com.lorrevia.cxiao.CXiaoApp;

public final class AppLogger {

  public static Logger logger() {
    return CXiaoApp.getInstance().getAppComponent().getLogger();
  }

  public static void uncaughtException(Thread thread, Throwable throwable) {
  }
}
