/*
 * Turns a version response into the AppVersion for an OTA update, or into
 * VersionRepository.DEFAULT_VERSION when any check fails. Checks run in order: version present,
 * child version number set, md5 set, device OS version equal to the main version number, then a
 * url or file id present. Each failed check except the first logs a warning, and success logs the
 * local and next versions.
 */
package com.lorrevia.cxiao.screen.ota

import com.lorrevia.cxiao.model.VersionRepository
import com.lorrevia.cxiao.model.convert.BaseMapper
import com.lorrevia.cxiao.model.entity.AppVersion
import com.lorrevia.cxiao.model.entity.BaseResponse
import com.lorrevia.cxiao.screen.device2.DeviceHelper
import com.lorrevia.cxiao.screen.api.model.VersionResp
import com.lorrevia.cxiao.util.AppLogger
import com.lorrevia.cxiao.util.StringUtil

object OtaVersionChecker {

    class OtaVersionMapper : BaseMapper<BaseResponse<VersionResp>, AppVersion>() {
        override fun apply(baseResp: BaseResponse<VersionResp>): AppVersion {
            // A null body or null version returns the default without logging.
            val version = baseResp.body?.version ?: return VersionRepository.DEFAULT_VERSION

            if (StringUtil.isEmpty(version.childVersionNo)) {
                AppLogger.logger().warn("Fun_BaseResp_CXSOtaVersionResp", "next not found")
                return VersionRepository.DEFAULT_VERSION
            }

            if (StringUtil.isEmpty(version.md5)) {
                AppLogger.logger().warn("Fun_BaseResp_CXSOtaVersionResp", "md5 not found")
                return VersionRepository.DEFAULT_VERSION
            }

            val osVersion = DeviceHelper.getOsVersion()
            // Uses equality, not ordering, so an issued main version that is either newer or older
            // than the local one fails.
            if (osVersion != version.mainVersionNo) {
                AppLogger.logger().warn("Fun_BaseResp_CXSOtaVersionResp", "error, local: $osVersion, issue: ${version.mainVersionNo}")
                return VersionRepository.DEFAULT_VERSION
            }

            AppLogger.logger().info("Fun_BaseResp_CXSOtaVersionResp", "local: $osVersion, next: ${version.childVersionNo}")

            // Fall back to the file id when no url is given
            val downloadUrl = if (StringUtil.isEmpty(version.url)) version.fileId else version.url

            // downloadUrl is only checked here; the returned version keeps its own url and fileId
            // unchanged.
            if (StringUtil.isEmpty(downloadUrl)) {
                AppLogger.logger().warn("Fun_BaseResp_CXSOtaVersionResp", "downloadUrl not found")
                return VersionRepository.DEFAULT_VERSION
            }

            return version
        }
    }

}
