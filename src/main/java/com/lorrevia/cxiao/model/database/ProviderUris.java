/*
 * Holds the content URIs of one provider authority: a root URI and one constant per table path
 * under it.
 */
package com.lorrevia.cxiao.model.database;

import android.net.Uri;

public final class ProviderUris {

    /**
     * Root URI; each nested interface adds one path segment to it, for example /gs or /pm.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.lorrevia.cxiao.screen.rel");

    /**
     * Interface fields are implicitly public static final, so each CONTENT_URI is a constant read
     * as GroupUri.CONTENT_URI.
     */
    public interface GroupUri {
        Uri CONTENT_URI = Uri.parse("content://com.lorrevia.cxiao.screen.rel/gs");
    }

    public interface FeedUri {
        Uri CONTENT_URI = Uri.parse("content://com.lorrevia.cxiao.screen.rel/fd");
    }

    public interface SFeedUri {
        Uri CONTENT_URI = Uri.parse("content://com.lorrevia.cxiao.screen.rel/sfd");
    }

    public interface CommentUri {
        Uri CONTENT_URI = Uri.parse("content://com.lorrevia.cxiao.screen.rel/cmm");
    }

    public interface FavUri {
        Uri CONTENT_URI = Uri.parse("content://com.lorrevia.cxiao.screen.rel/fav");
    }

    public interface MsgUserUri {
        Uri CONTENT_URI = Uri.parse("content://com.lorrevia.cxiao.screen.rel/msguser");
    }

    public interface PmUri {
        Uri CONTENT_URI = Uri.parse("content://com.lorrevia.cxiao.screen.rel/pm");
    }
}
