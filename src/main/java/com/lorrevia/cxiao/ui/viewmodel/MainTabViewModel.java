package com.lorrevia.cxiao.ui.viewmodel;

import com.lorrevia.cxiao.arch.CXBaseViewModel;
import com.lorrevia.cxiao.arch.NetworkBoundResource;

public class MainTabViewModel extends CXBaseViewModel {

    /**
     * Reports unread state through refreshUserAdditional; each call builds a new resource.
     */
    public NetworkBoundResource<Boolean> hasUnread() {
        return ApiProvider.userRepository().refreshUserAdditional().attach(this);
    }

    /**
     * Clears the repository's top feeds; nothing is returned to observe.
     */
    public void clearFeedCache() {
        ApiProvider.feedRepository().clearTopFeeds();
    }


    /**
     * Each call builds a new unread-count resource.
     */
    public NetworkBoundResource<Integer> fetchUnreadCount() {
        return ApiProvider.messageRepository().fetchUnreadCount().attach(this);
    }
}
