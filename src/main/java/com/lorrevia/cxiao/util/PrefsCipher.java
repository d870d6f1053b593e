package com.lorrevia.cxiao.util;

/**
 * Cipher for values kept in the preferences: AES-CBC (CryptoUtil) under a fixed key, as hex text.
 */
public final class PrefsCipher {
    private static final String KEY = "com.lorrevia.cxiao.prefs";

    private PrefsCipher() {
    }

    public static byte[] encrypt(byte[] data) {
        return CryptoUtil.encryptAesCbc(new String(data), KEY).getBytes();
    }

    public static byte[] decrypt(String encrypted) {
        return CryptoUtil.decryptAesCbc(encrypted, KEY).getBytes();
    }
}
