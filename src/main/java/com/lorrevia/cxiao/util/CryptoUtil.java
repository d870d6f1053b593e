/*
 * Provides hex encoding plus HMAC-SHA1, MD5 and AES-CBC helpers built on the JCA. encryptAesCbc
 * and decryptAesCbc work as a pair. Both derive the key from the MD5 hex string of the password,
 * and the ciphertext is the hex of a random IV followed by the encrypted bytes. Each crypto method
 * logs the failure and returns null instead of throwing.
 */
package com.lorrevia.cxiao.util;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {

  /**
   * Output uses uppercase digits, two per byte, while md5 below uses lowercase, so the two differ
   * in case for the same bytes.
   */
  public static String toHex(byte[] buf) {
    StringBuilder result = new StringBuilder(2 * buf.length);
    for (byte aBuf : buf) {
      appendHex(result, aBuf);
    }

    return result.toString();
  }

  private final static char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();

  private static void appendHex(StringBuilder sb, byte b) {
    // The mask after the shift drops sign-extended bits, so byte -1 (0xFF) gives 'F' then 'F'.
    sb.append(HEX_CHARS[(b >> 4) & 0x0f]).append(HEX_CHARS[b & 0x0f]);
  }

  public static byte[] fromHex(String hexString) {
    if (hexString == null) {
      return null;
    }

    int len = hexString.length();
    // Odd-length input returns null. A non-hex pair makes parseInt throw a NumberFormatException,
    // which is not caught here.
    if (len % 2 != 0) {
      return null;
    }

    int bytelen = len / 2;
    byte[] bytes = new byte[bytelen];
    for (int i = 0; i != bytelen; i++) {
      int pos = i * 2;
      // Each two-character pair is read in base 16. Values above 127 wrap to negative bytes in the
      // cast, e.g. "FF" = 255 becomes -1.
      int b = Integer.parseInt(hexString.substring(pos, pos + 2), 16);
      bytes[i] = (byte) b;
    }
    return bytes;
  }

  /**
   * Returns the raw 20-byte MAC, not hex. The key is encoded with the platform default charset,
   * and data with UTF-8.
   */
  public static byte[] hmacSha1(String hmacKey, String data) {
    try {
      Mac hmac = Mac.getInstance("HmacSHA1");
      byte[] keyBytes = hmacKey.getBytes();
      SecretKeySpec secret = new SecretKeySpec(keyBytes, "HmacSHA1");
      hmac.init(secret);
      return hmac.doFinal(data.getBytes("utf-8"));
    } catch (Exception e) {
      AppLogger.logger().logError("EncryptDecrypt", "encryptHmacSHA1 error", e);
      return null;
    }
  }

  /**
   * 32位的hash
   */
  public static String md5(byte[] input) {
    try {
      MessageDigest md = MessageDigest.getInstance("MD5");
      md.update(input);

      byte[] output = md.digest();
      StringBuilder sb = new StringBuilder(2 * output.length);
      for (byte b : output) {
        // Masking to 0..255 and padding values below 0x10 with a zero keeps two digits per byte.
        // So the 16-byte digest always gives 32 lowercase hex characters.
        int i = (b & 0xFF);
        if (i < 0x10) {
          sb.append("0");
        }

        sb.append(Integer.toHexString(i));
      }

      return sb.toString();
    } catch (Exception e) {
      AppLogger.logger().logError("EncryptDecrypt", "md5 error", e);
      return null;
    }
  }

  /**
   * CBC模式下,需要一个向量iv, 可增加加密算法的强度
   */
  public static String encryptAesCbc(String data, String password) {
    try {
      String keyMD5 = md5(password.getBytes());
      if (keyMD5 == null) {
        throw new IllegalArgumentException("password生成md5失败");
      }

      // The key bytes are the 32 ASCII characters of the MD5 hex string, not the 16 raw digest
      // bytes, so SecretKeySpec gets a 32-byte key, which is AES-256.
      byte[] raw = keyMD5.getBytes();
      byte[] dataBuf = data.getBytes();

      Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
      int blockSize = cipher.getBlockSize();
      SecretKeySpec keySpec = new SecretKeySpec(raw, "AES");
      // Each call gets a fresh random IV the size of one block, 16 bytes for AES, so equal
      // plaintexts encrypt differently.
      byte[] iv = new byte[blockSize];
      SecureRandom rng = SecureRandom.getInstance("SHA1PRNG");
      rng.nextBytes(iv);

      cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(iv));
      byte[] encrypted = cipher.doFinal(dataBuf);

      // Layout is the IV followed by the ciphertext. For example, a 5-byte plaintext pads to one
      // 16-byte block: 16 + 16 = 32 bytes, or 64 hex characters.
      byte[] result = new byte[iv.length + encrypted.length];
      System.arraycopy(iv, 0, result, 0, blockSize);
      System.arraycopy(encrypted, 0, result, blockSize, encrypted.length);

      return toHex(result);
    } catch (Exception e) {
      AppLogger.logger().logError("EncryptDecrypt", "encryptAESCBC error", e);
      return null;
    }
  }

  /**
   * CBC模式下,需要一个向量iv, 可增加加密算法的强度
   */
  public static String decryptAesCbc(String encrypted, String password) {
    try {
      String keyMD5 = md5(password.getBytes());
      if (keyMD5 == null) {
        throw new IllegalArgumentException("password生成md5失败");
      }

      byte[] dataBuf = fromHex(encrypted);
      if (dataBuf == null) {
        throw new IllegalArgumentException("encrypted解码失败");
      }

      // The key is derived exactly as in encryptAesCbc, so the same password gives the same
      // 32-byte key.
      byte[] raw = keyMD5.getBytes();
      Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

      int blockSize = cipher.getBlockSize();
      SecretKeySpec keySpec = new SecretKeySpec(raw, "AES");

      byte[] iv = new byte[blockSize];
      // The first block holds the IV that encryptAesCbc wrote. Input shorter than one block makes
      // arraycopy throw, and the method returns null.
      System.arraycopy(dataBuf, 0, iv, 0, blockSize);
      IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);

      byte[] temp = new byte[dataBuf.length - blockSize];
      System.arraycopy(dataBuf, blockSize, temp, 0, temp.length);

      cipher.init(Cipher.DECRYPT_MODE, keySpec, ivParameterSpec);
      byte[] decoded = cipher.doFinal(temp);
      return new String(decoded);
    } catch (Exception e) {
      AppLogger.logger().logError("EncryptDecrypt", "encryptAESCBC error", e);
      return null;
    }
  }
}
