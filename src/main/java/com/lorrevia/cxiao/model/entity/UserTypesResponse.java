/*
 * Maps user type strings to strings in a LinkedHashMap, which keeps entries in insertion order.
 */
package com.lorrevia.cxiao.model.entity;

import java.util.LinkedHashMap;

public class UserTypesResponse {
    private LinkedHashMap<String, String> userAllTypes;

    public LinkedHashMap<String, String> getUserAllTypes() {
        return userAllTypes;
    }
}
