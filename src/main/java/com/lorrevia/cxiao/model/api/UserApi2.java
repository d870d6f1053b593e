package com.lorrevia.cxiao.model.api;

import com.lorrevia.cxiao.model.entity.BaseResponse;
import com.lorrevia.cxiao.model.entity.GroupBundle;
import com.lorrevia.cxiao.model.entity.GroupUserInfoResponse;
import com.lorrevia.cxiao.model.entity.MediaUser;
import com.lorrevia.cxiao.model.entity.PasswordForm;
import com.lorrevia.cxiao.model.entity.UserTypesResponse;

public interface UserApi2 {
  @f.c.f_2(a = "/user/activate")
  io.a.f_2<BaseResponse> activateUser();

  @f.c.o(a = "/user/modify/password")
  io.a.f_2<BaseResponse> modifyPassword(@f.c.a_2 PasswordForm form);

  @f.c.o(a = "/user/modify/info")
  io.a.f_2<BaseResponse> modifyInfo(@f.c.a_2 MediaUser user);

  /**
   * userId and userType here match the names BaseHeaderInterceptor tests with request.a; the
   * session values fill in only when that lookup is null.
   */
  @f.c.f_2(a = "/user/additional")
  io.a.f_2<BaseResponse<GroupBundle>> getAdditional(
      @f.c.i(a="userId") String userId, @f.c.i(a="userType") String userType);

  /**
   * Same path as getAdditional, but with no per-call userId or userType.
   */
  @f.c.f_2(a = "/user/additional")
  io.a.f_2<BaseResponse<GroupBundle>> listAdditional();

  @f.c.f_2(a = "/user/info")
  io.a.f_2<BaseResponse<GroupUserInfoResponse>> getUserInfo(
      @f.c.i(a = "userId") String userId,
      @f.c.i(a = "userType") String userType
  );

  @f.c.f_2(a = "/user/setting")
  io.a.f_2<BaseResponse<UserTypesResponse>> getUserSetting();

}
