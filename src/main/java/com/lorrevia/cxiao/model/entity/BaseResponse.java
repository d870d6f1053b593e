/*
 * Generic envelope for server replies. SerializedName maps the JSON keys code, msg and body onto
 * the prefixed fields, and T is the body type.
 */
package com.lorrevia.cxiao.model.entity;

import com.google.gson.annotations.SerializedName;

public class BaseResponse<T> {
    public static final String OK = "1";
    @SerializedName("code")
    private String _cx_base_resp_code;
    @SerializedName("msg")
    private String _cx_base_resp_msg;
    @SerializedName("body")
    private T _cx_base_resp_body;

    public String getCode() {
        return _cx_base_resp_code;
    }

    public String getMsg() {
        return _cx_base_resp_msg;
    }

    public T getBody() {
        return _cx_base_resp_body;
    }

    /**
     * Success means the code equals "1" exactly, so a null or any other code gives false. Calling
     * equals on the constant avoids a null dereference.
     */
    public boolean isOk() {
        return BaseResponse.OK.equals(_cx_base_resp_code);
    }
}
