package com.lorrevia.cxiao.model.entity;

/**
 * Wrapper around AppVersion; version is null when the parsed data omits it.
 */
public class AppVersionResponse {
    private AppVersion version;

    public AppVersion getVersion() {
        return version;
    }
}
