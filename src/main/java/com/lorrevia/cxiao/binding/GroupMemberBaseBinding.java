/*
 * Abstract base holding the avatar, mobile and name views of a group member row, plus the
 * AGroupMember it shows. The views are final and set once from the constructor arguments, and
 * groupMember stays protected so subclasses can set and read it.
 */
package com.lorrevia.cxiao.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

import com.lorrevia.cxiao.bean.base.AGroupMember;

/**
 * Base for a group member row: avatar, mobile and name views plus the member variable.
 */
public abstract class GroupMemberBaseBinding extends ViewDataBinding {
    
    // views
    public final com.lorrevia.cxiao.ui.view.AvatarImageView avatarImage;
    public final android.widget.TextView mobileText;
    public final android.widget.TextView nameText;
    
    // variables
    protected AGroupMember groupMember;
    
    /**
     * localFieldCount goes straight to ViewDataBinding as the number of observed fields it tracks.
     */
    protected GroupMemberBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , com.lorrevia.cxiao.ui.view.AvatarImageView avatarImage, android.widget.TextView mobileText, android.widget.TextView nameText
        ) {
        super(bindingComponent, root, localFieldCount);
        this.avatarImage = avatarImage;
        this.mobileText = mobileText;
        this.nameText = nameText;
    }

}
