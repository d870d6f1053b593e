/*
 * Abstract ViewDataBinding base declaring a message row's views (avatar, content, time, title and
 * unread indicator) and its AMessage variable. A subclass passes the views in, then sets and binds
 * the variable; the views are final and assigned once in the constructor.
 */
package com.lorrevia.cxiao.binding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.TextView;

import com.lorrevia.cxiao.bean.base.AMessage;
import com.lorrevia.cxiao.ui.view.AvatarImageView;
import com.lorrevia.cxiao.ui.view.UnreadIndicatorView;

public abstract class MessageItemBaseBinding extends ViewDataBinding {
    // views
    public final AvatarImageView avatarView;
    public final TextView contentView;
    public final TextView timeView;
    public final TextView titleView;
    public final UnreadIndicatorView unreadView;
    // variables
    protected AMessage message;

    protected MessageItemBaseBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
        , AvatarImageView avatarView
        , TextView contentView
        , TextView timeView
        , TextView titleView
        , UnreadIndicatorView unreadView
        ) {
        super(bindingComponent, root, localFieldCount);
        this.avatarView = avatarView;
        this.contentView = contentView;
        this.timeView = timeView;
        this.titleView = titleView;
        this.unreadView = unreadView;
    }
}
