/*
 * Holds one RongCloud token entry, reached through getRongCloudToken, which pairs the RongCloud
 * user id with its token string.
 */
package com.lorrevia.cxiao.model.entity;

public class RongCloudTokenResult {
    private RongCloudToken rongCloudToken;

    public RongCloudToken getRongCloudToken() {
        return rongCloudToken;
    }

    /**
     * Inner class, so each token instance belongs to an enclosing result.
     */
    public class RongCloudToken {
        private String rongCloudUserUniqueId;
        private String token;

        public String getRongCloudUserUniqueId() {
            return rongCloudUserUniqueId;
        }

        public String getToken() {
            return token;
        }
    }
}
