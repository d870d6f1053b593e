/*
 * Turns the users who liked a message into AFavor adapters, one per live entry, in input order.
 */
package com.lorrevia.cxiao.model.convert;

import com.lorrevia.cxiao.bean.FavorAdapter;
import com.lorrevia.cxiao.bean.base.AFavor;
import com.lorrevia.cxiao.model.entity.MessageUser;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class FavorMapper {

    public static class FavorConverter implements Function<List<MessageUser>, List<AFavor>>{
        @Override
        public List<AFavor> apply(List<MessageUser> messageUsers) throws Exception {
            // Returns null, never an empty list, when input is null, empty or holds only null or
            // deleted users; for example [deleted, U1, null] yields [U1].
            if (messageUsers != null && !messageUsers.isEmpty()) {
                ArrayList<AFavor> favors = null;
                for (MessageUser messageUser : messageUsers) {
                    if (messageUser != null && !messageUser.isDeleted()) {
                        if (favors == null) {
                            // Created lazily on the first kept user, which is what makes the
                            // all-skipped case return null.
                            favors = new ArrayList<>();
                        }
                        FavorAdapter favor = new FavorAdapter(messageUser);
                        favors.add(favor);
                    }
                }
                return favors;
            } else {
                return null;
            }
        }
    }
}
