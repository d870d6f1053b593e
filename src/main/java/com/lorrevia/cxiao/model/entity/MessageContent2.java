/*
 * One message content part with a type, plain text and a structured FeedJson payload.
 */
package com.lorrevia.cxiao.model.entity;

import com.lorrevia.cxiao.bean.FeedJson;

public class MessageContent2 {
    private String type;
    private String text;
    private FeedJson json;

    public String getText() {
        return text;
    }

    public String getType() {
        return type;
    }

    public FeedJson getJson() {
        return json;
    }
}
