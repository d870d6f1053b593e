/*
 * Implements Logger by writing formatted lines to log.txt in the app's external "log" directory,
 * or in internal storage when that directory is unavailable. The constructor opens the writer
 * once. It moves an oversized log to log.1.txt and writes a device-info header into any empty
 * file. Each level method then goes through writeLog, which formats the line with LogFormatter. If
 * opening fails, writer stays null and each later log call returns without writing.
 */
package com.lorrevia.cxiao.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import com.lorrevia.base.log.Logger;
import com.lorrevia.cxiao.App;
import com.lorrevia.cxiao.CXiaoApp;
import com.lorrevia.cxiao.model.UserSession;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 日志文件log.txt写入{context.getExternalFilesDir("log")}目录下
 */
public class FileLogger implements Logger {

  /**
   * Holds the application context taken in the constructor, not the caller's context.
   */
  private Context context;
  /**
   * Opened once in initFileWriter with auto-flush on println; null if opening failed.
   */
  private PrintWriter writer;

  public FileLogger(Context context) {
    this.context = context.getApplicationContext();
    initFileWriter();
  }

  /**
   * An index below 1 names the live file: 0 gives log.txt, 1 gives log.1.txt and 2 gives
   * log.2.txt. getExternalFilesDir returns null when external storage is unavailable, which is why
   * there is a fallback to internal storage.
   */
  public static File getLogFile(Context context, int logFileIndex) {
    File logRoot = context.getExternalFilesDir("log");
    if (logRoot == null) {
      logRoot = new File(context.getFilesDir(), "log");
    }

    String name;
    if (logFileIndex < 1) {
      name = "log.txt";
    } else {
      name = String.format("log.%d.txt", logFileIndex);
    }

    return new File(logRoot, name);
  }

  /**
   * 创建log目录和log文件, 当前日志超过最大大小时转存为log.1.txt, 最多保存2个日志文件
   */
  private void initFileWriter() {
    try {
      boolean append = false;
      File curLog = getLogFile(context, 0);
      File logDir = curLog.getParentFile();
      // A failed mkdirs is only logged. The FileWriter below then throws, and writer stays null.
      if (!logDir.exists() && !logDir.mkdirs()) {
        Log.w("FileLogger", "initFileWriter mkdirs error");
      }

      long maxSize = CXiaoApp.getInstance().getMaxCacheSize();
      // Size is checked only here, at construction, so the live file can grow past maxSize while
      // the process runs.
      if (curLog.exists() && curLog.length() > maxSize) {
        File oldLog = getLogFile(context, 1);
        // Any existing log.1.txt is deleted before the rename, so at most two files remain. If the
        // delete or the rename fails, append stays false and FileWriter truncates log.txt.
        if (oldLog.exists() ? oldLog.delete() : true) {
          // After a successful rename, log.txt no longer exists, so opening it in append mode
          // creates an empty file.
          if (curLog.renameTo(oldLog)) {
            append = true;
          }
        }
      } else {
        append = true;
      }

      writer = new PrintWriter(new FileWriter(curLog, append), true);
      // Any empty file, whether new, rotated or truncated, gets the device header as its first
      // line.
      if (curLog.length() < 1) {
        logDeviceInfo();
      }

      writer.flush();
    } catch (Exception e) {
      Log.e("FileLogger", "initFileWriter error", e);
    }
  }

  /**
   * Public, so callers can write the header again. Returns without writing when the writer failed
   * to open.
   */
  public void logDeviceInfo() {
    if (writer == null) {
      return;
    }

    try {
      StringBuilder sb = new StringBuilder();
      appendDeviceInfo(context, sb, ", ");
      // Adds a delimiter after the last display metric, which appendDeviceInfo leaves without one.
      sb.append(", ");
      writer.println(LogFormatter.format(1, "DeviceInfo", sb.toString(), null));
    } catch (Exception e) {
      Log.e("FileLogger", "logDeviceInfo error", e);
    }
  }

  /**
   * Build fields are joined with the given delimiter, and display metrics with ';'. The final
   * DensityDpi value has no trailing separator.
   */
  public static void appendDeviceInfo(Context context, StringBuilder sb, String delimiter) {
    sb.append("Id=").append(Build.ID).append(delimiter);
    sb.append("Display=").append(Build.DISPLAY).append(delimiter);
    sb.append("Product=").append(Build.PRODUCT).append(delimiter);
    sb.append("Device=").append(Build.DEVICE).append(delimiter);
    sb.append("Board=").append(Build.BOARD).append(delimiter);

    sb.append("CpuAbi=").append(Build.CPU_ABI).append(delimiter);
    sb.append("CpuAbi2=").append(Build.CPU_ABI2).append(delimiter);

    sb.append("Manufacturer=").append(Build.MANUFACTURER).append(delimiter);
    sb.append("Brand=").append(Build.BRAND).append(delimiter);
    sb.append("Model=").append(Build.MODEL).append(delimiter);

    sb.append("Hardware=").append(Build.HARDWARE).append(delimiter);
    sb.append("Serial=").append(Build.SERIAL).append(delimiter);

    sb.append("Type=").append(Build.TYPE).append(delimiter);
    sb.append("Tags=").append(Build.TAGS).append(delimiter);
    sb.append("FingerPrint=").append(Build.FINGERPRINT).append(delimiter);

    sb.append("Version.Incremental=").append(Build.VERSION.INCREMENTAL).append(delimiter);
    sb.append("Version.Release=").append(Build.VERSION.RELEASE).append(delimiter);
    sb.append("SDK=").append(Build.VERSION.SDK).append(delimiter);
    sb.append("SDKInt=").append(Build.VERSION.SDK_INT).append(delimiter);
    sb.append("Version.CodeName=").append(Build.VERSION.CODENAME).append(delimiter);

    DisplayMetrics dm = context.getResources().getDisplayMetrics();
    sb.append("Density=").append(dm.density).append(';');
    sb.append("Width=").append(dm.widthPixels).append(';');
    sb.append("Height=").append(dm.heightPixels).append(';');
    sb.append("ScaledDensity=").append(dm.scaledDensity).append(';');
    sb.append("xdpi=").append(dm.xdpi).append(';');
    sb.append("ydpi=").append(dm.ydpi).append(';');
    sb.append("DensityDpi=").append(dm.densityDpi);
  }

  /**
   * Writes on the caller's thread. Because println auto-flushes, each line reaches the file before
   * this returns. RuntimeExceptions from formatting or writing are dropped, so a logging failure
   * does not reach the caller.
   */
  private void writeLog(int level, String tag, String msg, Throwable error) {
    if (writer == null) {
      return;
    }

    try {
      writer.println(LogFormatter.format(level, tag, msg, error));
    } catch (RuntimeException e) {
      // ignore
    }
  }

  /**
   * Returns false in every case, yet the level methods below still write whenever the writer is
   * open.
   */
  @Override
  public boolean isEnabled() {
    return false;
  }

  @Override
  public void debug(String tag, String message) {
    // Levels 0 to 3 become D, I, W and E in LogFormatter.format.
    writeLog(0, tag, message, null);
  }

  @Override
  public void info(String tag, String message) {
    writeLog(1, tag, message, null);
  }

  @Override
  public void warn(String tag, String message) {
    writeLog(2, tag, message, null);
  }

  @Override
  public void error(String tag, String message) {
    writeLog(3, tag, message, null);
  }

  @Override
  public void logError(String tag, String message, Throwable error) {
    writeLog(3, tag, message, error);
  }

  /**
   * Its static initializer runs on first use and needs App.getContext() to return a context.
   */
  private static class LogFormatter {
    /**
     * Computed once: the pid for the main process, the pid plus a suffix for a ':'-named process,
     * and empty otherwise.
     */
    private static final String processName;
    private static final SimpleDateFormat dateFormat;

    static {
      Context context = App.getContext();
      ActivityManager activityManager = (ActivityManager) context
          .getSystemService(Context.ACTIVITY_SERVICE);

      String packgeName = context.getPackageName();
      List<ActivityManager.RunningAppProcessInfo> appProcesses =
          activityManager.getRunningAppProcesses();

      String name = null;
      // The do/while(false) lets a null process list break out to the shared assignment below.
      do {
        if (appProcesses == null) {
          break;
        }

        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
          // Only the entry whose pid matches this process is examined, and the loop stops after
          // it.
          if (appProcess.pid != pid) {
            continue;
          }

          String processName = appProcess.processName;
          if (processName.equals(packgeName)) {
            name = String.valueOf(pid);
          } else if (processName.indexOf(':') > 0) {
            name = pid + processName.substring(processName.indexOf(':') + 1);
          }

          break;
        }
      } while (false);

      processName = name != null ? name : "";
      // Shows month, day and milliseconds, with no year, in the default locale and time zone.
      dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");
    }

    /**
     * Builds lines shaped like "MM-dd HH:mm:ss.SSS: userId: I/1234/Tag: message". Any level
     * outside 1 to 3 prints as D.
     */
    public static String format(int level, String tag, String msg, Throwable error) {
      StringBuilder sb = new StringBuilder();
      sb.append(dateFormat.format(new Date())).append(": ");

      // The user id part appears only while UserSession holds a non-null id.
      String userId = UserSession.getInstance().getUserId();
      if (userId != null) {
        sb.append(userId).append(": ");
      }

      switch (level) {
        case 1:
          sb.append("I");
          break;
        case 2:
          sb.append("W");
          break;
        case 3:
          sb.append("E");
          break;
        default:
          sb.append("D");
          break;
      }

      sb.append("/").append(processName)
          .append("/").append(tag)
          .append(": ").append(msg);

      if (error != null) {
        // Only the throwable's toString is written, on a tab-indented line; the stack trace is
        // not.
        sb.append("\n\t\t\t\t").append(error.toString());
      }

      return sb.toString();
    }
  }
}
