/*
 * Picks an identifier for this device: the telephony device id if it is usable, otherwise
 * Settings.Secure ANDROID_ID. Both lookups log and return null on any exception, so getClientId
 * can itself return null.
 */
package com.lorrevia.cxiao.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.regex.Pattern;

public class ClientIdUtil {

  public static String getClientId(Context context) {
    String clientId = getDeviceId(context);
    AppLogger.logger().info("ClientIdUtil", "findClientId DeviceId: " + clientId);

    // A device id made of one repeated character, such as fifteen zeros, counts as unusable. Ids
    // of two characters or fewer are kept even if they repeat.
    if (clientId != null && clientId.length() > 2 && isRepeatedChars(clientId)) {
      clientId = null;
    }

    // isEmpty covers both a null device id and one cleared just above.
    if (StringUtil.isEmpty(clientId)) {
      clientId = getAndroidId(context);
    }

    AppLogger.logger().info("ClientIdUtil", "clientId: " + clientId);
    return clientId;
  }

  @SuppressLint("MissingPermission")
  public static String getDeviceId(Context context) {
    // If the TelephonyManager is null, getDeviceId throws inside the try, and the method still
    // returns null.
    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    try {
      return tm.getDeviceId();
    } catch (Exception e) {
      AppLogger.logger().logError("ClientIdUtil", "getDeviceId error", e);
      return null;
    }
  }

  /**
   * androidId 可能为null
   */
  public static String getAndroidId(Context context) {
    try {
      return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    } catch (Exception e) {
      AppLogger.logger().logError("ClientIdUtil", "getAndroidId error", e);
      return null;
    }
  }

  public static boolean isRepeatedChars(String subject) {
    // The pattern must match the whole string: one character followed by zero or more copies of
    // it. So "aaaa" and "a" match, but "aab" does not.
    String regex = "([a-zA-z0-9])(\\1)*";
    return Pattern.matches(regex, subject);
  }
}
