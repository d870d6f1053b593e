/*
 * Computes a file's MD5 digest and returns it as uppercase hex text, or null if opening or reading
 * the file fails. computeFileMd5 streams the file into a MessageDigest and hands the 16-byte
 * result to toHexString. Every call logs its elapsed time, whether it succeeded or not.
 */
package com.lorrevia.cxiao.screen.device2;

import android.os.SystemClock;

import com.lorrevia.cxiao.util.AppLogger;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class FileMd5Utils {

    public static String computeFileMd5(String inputFile) {
        if (AppLogger.logger().isEnabled()) {
            AppLogger.logger().debug("MD5", String.format("fileToMD5: %s", inputFile));
        }

        long startTs = SystemClock.uptimeMillis();
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(inputFile);
            byte[] buffer = new byte[1024];
            MessageDigest digester = MessageDigest.getInstance("MD5");
            int len = 0;

            // Reads 1024-byte chunks until read returns -1. Only positive counts are fed to the
            // digest.
            while (len != -1) {
                len = inputStream.read(buffer);
                if (len > 0) {
                    digester.update(buffer, 0, len);
                }
            }

            byte[] hash = digester.digest();
            return toHexString(hash);
        } catch (Exception e) {
            AppLogger.logger().info("MD5", String.format("fileToMD5 failed for %s: %s", inputFile, e));
            return null;
        } finally {
            // Runs on both the success and the null path: it closes the stream if it was opened,
            // then logs the elapsed uptime.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    // ignore
                }
            }
            long duration = SystemClock.uptimeMillis() - startTs;
            AppLogger.logger().info("MD5", String.format("fileToMD5 cost %dms", duration));
        }
    }


    private static String toHexString(byte[] bytes) {
        String hexString = "";
        for (int i = 0; i < bytes.length; i++) {
            // Adding 0x100 makes every value three hex digits, so substring(1) keeps a zero-padded
            // pair. For example, 0x0A becomes 266, "10a", then "0a"; byte -1 masks to 255, giving
            // "1ff", then "ff".
            String str = Integer.toString((bytes[i] & 0xFF) + 0x100, 16).substring(1);
            hexString += str;
        }

        return hexString.toUpperCase();
    }

}
