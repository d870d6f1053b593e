/*
 * Serves the main tab: refreshes the user's additional data as a Boolean unread flag, fetches the
 * unread message count, and clears top feeds in the feed repository.
 */
package com.lorrevia.cxiao.ui.viewmodel;

import com.lorrevia.cxiao.arch.CXBaseViewModel;
import com.lorrevia.cxiao.arch.NetworkBoundResource;

public class MainTabViewModel extends CXBaseViewModel {

    public NetworkBoundResource<Boolean> hasUnread() {
        return preferences.getUserRepository().refreshUserAdditional().attach(this);
    }

    public void clearFeedCache() {
        // Returns nothing, unlike the other methods, which hand back attached resources.
        preferences.getFeedRepository().clearTopFeeds();
    }


    public NetworkBoundResource<Integer> fetchUnreadCount() {
        return preferences.getMessageRepository().fetchUnreadCount().attach(this);
    }
}
