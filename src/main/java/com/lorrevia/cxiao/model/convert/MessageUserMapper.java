/*
 * Maps each live ChatMessage to a MessageUserAdapter exposed as AMessageUser, keeping input order.
 */
package com.lorrevia.cxiao.model.convert;

import com.lorrevia.cxiao.bean.MessageUserAdapter;
import com.lorrevia.cxiao.bean.base.AMessageUser;
import com.lorrevia.cxiao.model.entity.ChatMessage;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

/**
 * ChatMessage 到 AMessageUser 的转换
 */
public class MessageUserMapper {

    /**
     * {@link ChatMessage} 到 {@link AMessageUser} 的转换
     */
    public static class MessageUserConverter implements Function<List<ChatMessage>, List<AMessageUser>> {
        @Override
        public List<AMessageUser> apply(List<ChatMessage> chatMessages) throws Exception {
            // Null in, null out; an empty list, or one whose entries are all null or deleted, also
            // yields null, since the result list is built only on the first kept entry. For
            // example [C1, deleted C2, null] yields a one-element list holding C1's adapter.
            if (chatMessages != null && !chatMessages.isEmpty()) {
                ArrayList<AMessageUser> messageUsers = null;
                for (ChatMessage chatMs : chatMessages) {
                    if (chatMs != null && !chatMs.isDeleted()) {
                        if (messageUsers == null) {
                            messageUsers = new ArrayList<>();
                        }
                        MessageUserAdapter messageUserAdapter = new MessageUserAdapter(chatMs);
                        messageUsers.add(messageUserAdapter);
                    }
                }
                return messageUsers;
            } else {
                return null;
            }
        }
    }
}
