package com.lorrevia.data.provider;

import android.content.UriMatcher;
import android.net.Uri;

import java.util.HashMap;

/**
 * Filled by ProviderRegistry: the uri of each table by table name, the cursor mapper of each
 * result key, and the table behind each uri the provider is asked about.
 */
final class TableNames {

    static final HashMap<String, Uri> tableUris = new HashMap<String, Uri>();
    static final HashMap<String, CursorMapper<?>> rowMappers = new HashMap<String, CursorMapper<?>>();
    static final HashMap<Integer, String> tableIds = new HashMap<Integer, String>();
    static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /** The table name registered for the uri, or null for an unknown uri. */
    static String fromUri(Uri uri) {
        return tableIds.get(uriMatcher.match(uri));
    }
}
