/*
 * Extracts the identity-role list from a response without converting it.
 */
package com.lorrevia.cxiao.model.convert;

import com.lorrevia.cxiao.model.entity.BaseResponse;
import com.lorrevia.cxiao.model.entity.IdentityRole;
import com.lorrevia.cxiao.model.entity.IdentityRoleResponse;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public final class MemberListMapper {
    public static class MemberListItemMapper implements Function<BaseResponse<IdentityRoleResponse>, List<IdentityRole>> {


        @Override
        public List<IdentityRole> apply(BaseResponse<IdentityRoleResponse> data) throws Exception {
            IdentityRoleResponse roleResponse = data.getBody();
            // A missing body and a missing list both fall through to the empty-list branch below.
            List<IdentityRole> infoList = roleResponse != null ? roleResponse.getIdentityRoles() : null;

            if (infoList == null) {
                return new ArrayList<>();
            }

            // The response's own list object is returned, so changes the caller makes to it also
            // show in the response body.
            return infoList;
        }
    }
}
