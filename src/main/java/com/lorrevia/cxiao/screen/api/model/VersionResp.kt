/*
 * Wraps one version whose info extends AppVersion with an md5 string.
 */
package com.lorrevia.cxiao.screen.api.model

import com.lorrevia.cxiao.model.entity.AppVersion

class VersionResp {
    val version: VersionInfo? = null

    class VersionInfo : AppVersion() {
        val md5: String? = null
    }
}
