/*
 * Builds full URLs from partial ones. toAbsoluteUrl returns URLs with a recognised scheme
 * unchanged. Bare file names get a file base URL, taken from the user session or, if that is
 * blank, from the app.
 */
package com.lorrevia.cxiao.util;

import com.lorrevia.cxiao.CXiaoApp;
import com.lorrevia.cxiao.model.UserSession;

/**
 * Url相关的工具
 *
 */
public final class UrlUtil {
    /**
     * 为相对URL补充前缀
     * @param url 要补充的url
     * @return 返回完整的url
     */
    public static String toAbsoluteUrl(String url) {
        if (url == null || url.length() < 1) {
            return null;
        }

        // Only the listed case spellings of the schemes are recognised; null or empty input
        // returns null.
        if (!url.startsWith("http://") && !url.startsWith("https://")
                && !url.startsWith("HTTP://") && !url.startsWith("HTTPS://")
                && !url.startsWith("Http://") && !url.startsWith("Https://")
                && !url.startsWith("file://") && !url.startsWith("android.resource")) {
            int i = url.indexOf('/');
            if (i == 0) {
                return url;
            } else if (i > 0) {
                return "http://" + url;
            } else {
                return getFilePath(url);
            }
        }

        return url;
    }

    public static String getFilePath(String fileName) {
        String base = UserSession.getInstance().getFileBaseUrl();
        String baseUrl = StringUtil.isEmpty(base)
                ? CXiaoApp.getInstance().getFileBaseUrl() : base;
        return String.format("%s/%s", baseUrl, fileName);
    }

    public static String getTempFilePath(String fileName) {
        // Same lookup as getFilePath, but using the H5 base URL.
        String base = UserSession.getInstance().getH5BaseUrl();
        String baseUrl = StringUtil.isEmpty(base)
                ? CXiaoApp.getInstance().getH5BaseUrl() : base;
        return String.format("%s/%s", baseUrl, fileName);
    }
}
