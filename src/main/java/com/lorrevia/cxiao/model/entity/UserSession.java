/*
 * Holds the logged-in session: user info, account status, auth token, the business, file and H5
 * server endpoints, and a map of the user's types. parse rebuilds a session from JSON and toJson3
 * writes one out, so the output of toJson3 can be fed back to parse.
 */
package com.lorrevia.cxiao.model.entity;

import com.lorrevia.cxiao.util.GsonHolder;

import java.util.LinkedHashMap;

public class UserSession {

    private SessionUserInfo userInfo;

    private AccountInfo account;

    private String token;

    private ServerConfig businessServer;

    private ServerConfig fileServer;

    private ServerConfig h5Server;

    /**
     * A LinkedHashMap keeps entries in insertion order, which after Gson parsing is the order of
     * keys in the JSON.
     */
    private LinkedHashMap<String, String> userAllTypes;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public SessionUserInfo getUserInfo() {
        return userInfo;
    }

    public AccountInfo getAccount() {
        return account;
    }

    public ServerConfig getBusinessServer() {
        return businessServer;
    }

    public ServerConfig getFileServer() {
        return fileServer;
    }

    public ServerConfig getH5Server() {
        return h5Server;
    }

    public LinkedHashMap<String, String> getUserAllTypes() {
        return userAllTypes;
    }

    public class AccountInfo {
        private String account;
        private String status;

        public String getAccount() {
            return account;
        }

        public String getStatus() {
            return status;
        }
    }

    public class SessionUserInfo extends UserInfo2 {

        private String uniqueId;

        public String getUniqueId() {
            return uniqueId;
        }

    }

    /**
     * Static, unlike AccountInfo and SessionUserInfo, so it can be built and parsed on its own
     * without a UserSession.
     */
    public static class ServerConfig {
        private String protocol;
        private String url;

        public String getUrl() {
            return url;
        }

        public static ServerConfig parse(String json) {
            try {
                return GsonHolder.getGson().fromJson(json, ServerConfig.class);
            } catch (Exception ex) {
                return null;
            }
        }
    }

    /**
     * Null input or any JSON error gives null rather than an exception.
     */
    public static UserSession parse(String json) {
        try {
            return GsonHolder.getGson().fromJson(json, UserSession.class);
        } catch (Exception ex) {
            return null;
        }
    }

    public String toJson3() {
        // Serializes the whole session, token included.
        return GsonHolder.getGson().toJson(this);
    }
}
