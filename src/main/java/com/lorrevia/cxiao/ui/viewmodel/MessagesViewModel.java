/*
 * Keeps one message-list resource from the message repository for the life of the view model.
 */
package com.lorrevia.cxiao.ui.viewmodel;

import com.lorrevia.cxiao.arch.CXBaseViewModel;
import com.lorrevia.cxiao.arch.NetworkBoundResource;
import com.lorrevia.cxiao.bean.base.AMessage;

import java.util.List;

public class MessagesViewModel extends CXBaseViewModel {

    private NetworkBoundResource<List<AMessage>> messages;

    /**
     * The first call's schoolId fixes the list; later calls return that resource and ignore their
     * argument.
     */
    public NetworkBoundResource<List<AMessage>> loadMessages(String schoolId) {
        if (messages == null) {
            messages = preferences.getMessageRepository().fetchMessages(schoolId).attach(this);
        }
        return messages;
    }

}
