package com.lorrevia.cxiao.model;

/**
 * The logged-in user of this process. UserRepository fills it after a login or when it reloads
 * the cached login, and clears the token and URLs on logout; everything else reads it. A null
 * token means nobody is logged in.
 */
public final class UserSession {

    private static final UserSession INSTANCE = new UserSession();

    private volatile String sessionId;
    private volatile String userId;
    private volatile String userName;
    private volatile String userType;
    private volatile String token;
    private volatile String businessUrl;
    private volatile String fileUrl;
    private volatile String h5Url;

    private UserSession() {
    }

    public static UserSession getInstance() {
        return INSTANCE;
    }

    /**
     * The account id of the login. It also prefixes the per-user cache paths.
     */
    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId == null ? null : String.valueOf(userId);
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * The business server of the logged-in user; RetrofitProvider.getCurrentRetrofit uses it.
     */
    public String getBaseUrl() {
        return businessUrl;
    }

    public void setBusinessUrl(String businessUrl) {
        this.businessUrl = businessUrl;
    }

    public String getFileBaseUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getH5BaseUrl() {
        return h5Url;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }
}
