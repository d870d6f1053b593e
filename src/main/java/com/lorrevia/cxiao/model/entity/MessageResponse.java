/*
 * Response body with a single message and a message list, each null when absent.
 */
package com.lorrevia.cxiao.model.entity;

import java.util.List;

public class MessageResponse {
    private Message2 message;
    private List<Message2> messages;

    public Message2 getMessage() {
        return message;
    }

    public List<Message2> getMessages() {
        return messages;
    }
}
