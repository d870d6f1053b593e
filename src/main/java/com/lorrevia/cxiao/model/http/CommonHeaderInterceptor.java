/*
 * Supplies BaseHeaderInterceptor's header values from App and the UserSession singleton. Every
 * getter runs again on each request, so the headers follow the session as it changes. The
 * userUniqueId header carries the session id.
 */
package com.lorrevia.cxiao.model.http;

import com.lorrevia.cxiao.App;
import com.lorrevia.cxiao.model.UserSession;

public class CommonHeaderInterceptor extends BaseHeaderInterceptor {

  @Override
  protected String getClientId() {
    return App.getClientId();
  }

  @Override
  protected String getToken() {
    return UserSession.getInstance().getToken();
  }


  @Override
  protected String getUserId() {
    return UserSession.getInstance().getUserId();
  }

  @Override
  protected String getUserType() {
    return UserSession.getInstance().getUserType();
  }

  @Override
  protected String getUserUniqueId() {
    return UserSession.getInstance().getSessionId();
  }

  @Override
  protected String getUserAgent() {
    return App.getUserAgent();
  }
}
