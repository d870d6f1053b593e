/*
 * Its only content is the identityRoles list, null when the response omits it.
 */
package com.lorrevia.cxiao.model.entity;

import java.util.List;

/**
 *  查询用户的信息的响应实体
 */
public class IdentityRoleResponse {

    private List<IdentityRole> identityRoles;

    public List<IdentityRole> getIdentityRoles() {
        return identityRoles;
    }
}
