/*
 * Decides from a version-check response whether a newer build is available. VersionCheckMapper
 * returns the server's AppVersion only when its build number parses and exceeds the installed
 * build, and a download location exists. In every other case it returns
 * VersionRepository.DEFAULT_VERSION.
 */
package com.lorrevia.cxiao.model.convert;

import com.lorrevia.cxiao.App;
import com.lorrevia.cxiao.model.VersionRepository;
import com.lorrevia.cxiao.model.entity.AppVersion;
import com.lorrevia.cxiao.model.entity.AppVersionResponse;
import com.lorrevia.cxiao.model.entity.BaseResponse;
import com.lorrevia.cxiao.util.AppLogger;
import com.lorrevia.cxiao.util.AppUtil;
import com.lorrevia.cxiao.util.StringUtil;

public final class VersionMapper {
    public static class VersionCheckMapper extends BaseMapper<BaseResponse<AppVersionResponse>, AppVersion> {
        @Override
        public AppVersion apply(BaseResponse<AppVersionResponse> data) throws Exception {

            AppVersionResponse versionResponse = data.getBody();
            AppVersion ver = versionResponse != null ? versionResponse.getVersion() : null;
            if (ver == null) {
                return VersionRepository.DEFAULT_VERSION;
            }

            // The build number comes from the child version string; a non-numeric value such as
            // "12a" fails to parse and yields the default.
            Integer buildCountNew = null;
            if (!StringUtil.isEmpty(ver.getChildVersionNo())) {
                try {
                    buildCountNew = Integer.parseInt(ver.getChildVersionNo());
                } catch (Exception e) {
                    AppLogger.logger().logError("Fun_BaseResp_VersionResp", "parse buildCount error", e);
                    return VersionRepository.DEFAULT_VERSION;
                }
            }

            // Reached when the child version string is empty, since then no parse was tried.
            if (buildCountNew == null) {
                AppLogger.logger().warn("Fun_BaseResp_VersionResp", "buildCount not found");
                return VersionRepository.DEFAULT_VERSION;
            }

            int buildCountCurr = AppUtil.getBuildCount(App.getContext());
            // A local build count below 1 is treated as unreadable, and no comparison is made.
            if (buildCountCurr < 1) {
                AppLogger.logger().warn("Fun_BaseResp_VersionResp", "local buildCount is error");
                return VersionRepository.DEFAULT_VERSION;
            }

            // Only a strictly higher build counts as an update: server 42 against local 40 passes,
            // while 40 against 40 returns the default.
            if (buildCountNew <= buildCountCurr) {
                AppLogger.logger().warn("Fun_BaseResp_VersionResp",
                        String.format("error, buildCount new: %d, curr: %d", buildCountNew, buildCountCurr));
                return VersionRepository.DEFAULT_VERSION;
            }

            AppLogger.logger().info("Fun_BaseResp_VersionResp",
                    String.format("buildCount new: %d, curr: %d", buildCountNew, buildCountCurr));

            String downloadUrl = ver.getUrl();
            // The file id serves as a fallback download location when the url is empty; if both
            // are empty the version is rejected.
            downloadUrl = StringUtil.isEmpty(downloadUrl) ? ver.getFileId() : downloadUrl;
            if (StringUtil.isEmpty(downloadUrl)) {
                AppLogger.logger().warn("Fun_BaseResp_VersionResp", "downloadUrl not found");
                return VersionRepository.DEFAULT_VERSION;
            }

            return ver;
        }
    }
}
