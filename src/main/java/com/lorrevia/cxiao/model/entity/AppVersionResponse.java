/*
 * Wraps a single version entry, exposed through getVersion as an AppVersion.
 */
package com.lorrevia.cxiao.model.entity;

public class AppVersionResponse {
    private com.lorrevia.cxiao.screen.api.model.VersionResp.VersionInfo version;

    public AppVersion getVersion() {
        return version;
    }
}
