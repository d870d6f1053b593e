/*
 * File helpers. closeQuietly swallows close failures. getUriForFile and addInstallFlag together
 * let another app read a local file on API 24 and above. copyFile creates the target and its
 * directories if needed, then copies through FileChannels in bounded chunks and reports success as
 * a boolean instead of throwing.
 */
package com.lorrevia.cxiao.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * 文件操作相关的工具方法
 *
 */
public final class FileUtil {
    /**
     * 安全关闭Closeable.
     * 本方法不会有任何异常抛出
     * @param closeable 要被关闭的Closeable. 允许为null.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }

        try {
            // Only IOException is swallowed; runtime exceptions from close still propagate.
            closeable.close();
        } catch (IOException ignore) {
            // nothing
        }
    }

    /**
     * 获取文件的Uri
     * @return 返回文件的Uri.
     */
    public static Uri getUriForFile(Context context,String path) {
        if (Build.VERSION.SDK_INT >= 24) {
            return FileProvider.getUriForFile(context,
                    "com.lorrevia.cxiao.FileProvider", new File(path));
        } else {
            return Uri.fromFile(new File(path));
        }
    }

    /**
     * 为安装Intent添加Flag，让Android7.0以上也允许访问文件.
     * @param intent 要添加Flag的Intent
     */
    public static void addInstallFlag(Intent intent) {
        if (Build.VERSION.SDK_INT >= 24) {
            // Content URIs need this read grant for the receiving app to open the file.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
    }

    public static boolean copyFile(File from, File target) {
        if (from == null || target == null) {
            return false;
        }

        // A missing target gets its parent directories and an empty file first; any failure is
        // logged and returns false before copying starts.
        if (!target.exists()) {
            File targetDir = target.getParentFile();
            if (!targetDir.exists()) {
                if (!targetDir.mkdirs()) {
                    AppLogger.logger().warn("FileUtil",
                            "copyFile failed, cause mkdirs return false");
                    return false;
                }
            }

            try {
                if (!target.createNewFile()) {
                    AppLogger.logger().warn("FileUtil",
                            "copyFile failed, cause createNewFile failed");
                    return false;
                }
            } catch (Exception e) {
                AppLogger.logger().logError("FileUtil",
                        "copyFile failed, cause createNewFile failed", e);
                return false;
            }
        }

        FileInputStream in = null;
        FileOutputStream out = null;

        try {
            in = new FileInputStream(from);
            // FileOutputStream truncates an existing target, so no old bytes remain past the new
            // length.
            out = new FileOutputStream(target);
            FileChannel inChannel = in.getChannel();
            FileChannel outChannel = out.getChannel();

            // Copies at most 102400 bytes per call, e.g. 250000 bytes go as 102400, 102400, 45200.
            // transferTo with an explicit position does not move the channel, so the position is
            // advanced by hand.
            while (inChannel.position() != inChannel.size()) {
                int count = 102400;
                if ((inChannel.size() - inChannel.position()) < 102400) {
                    count = (int) (inChannel.size() - inChannel.position());
                }
                inChannel.transferTo(inChannel.position(), count, outChannel);
                inChannel.position(inChannel.position() + count);
            }
            return true;
        } catch (Exception e) {
            AppLogger.logger().logError("FileUtil", "copyFile failed", e);
            return false;
        } finally {
            // Both streams are closed on every path, including after a failed copy.
            closeQuietly(in);
            closeQuietly(out);
        }
    }
}
