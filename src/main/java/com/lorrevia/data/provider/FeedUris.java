package com.lorrevia.data.provider;

import android.content.Context;
import android.net.Uri;

import com.lorrevia.base.log.Logger;

/**
 * The context, authority, base uri and logger that ProviderRegistry.register received; the DAOs,
 * queries and transactions read them from here.
 */
final class FeedUris {

    private static Context context;
    private static String authority;
    private static Uri baseUri;
    private static Logger logger;

    static void setContext(Context value) { context = value; }
    static void setAuthority(String value) { authority = value; }
    static void setBaseUri(Uri value) { baseUri = value; }
    static void setLogger(Logger value) { logger = value; }

    static Context context() { return context; }
    static String authority() { return authority; }
    static Uri contentUri() { return baseUri; }
    static Logger logger() { return logger; }

    static Uri favorUri() {
        return TableNames.tableUris.get("Favor");
    }
}
