/*
 * Gives the UI access to app version data. Each method takes a resource from the version
 * repository, reached through the inherited preferences field, and returns it after attach(this).
 */
package com.lorrevia.cxiao.ui.viewmodel;

import com.lorrevia.cxiao.arch.CXBaseViewModel;
import com.lorrevia.cxiao.arch.NetworkBoundResource;
import com.lorrevia.cxiao.model.entity.AppVersion;

public class VersionViewModel extends CXBaseViewModel {

  public NetworkBoundResource<AppVersion> fetchVersion(boolean userInvoke) {
    return preferences.getVersionRepository()
        .fetchVersion(userInvoke)
        .attach(this);
  }

  public NetworkBoundResource<AppVersion> fetchLatestVersion() {
    return preferences.getVersionRepository()
        .loadVersion()
        .attach(this);
  }
}
