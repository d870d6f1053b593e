/*
 * Declares the views of a group member row (arrow, avatar, mobile, name and attendance type) and
 * the AGroupMember variable that a concrete ViewDataBinding subclass observes and binds into them.
 * Each view is final and is assigned once, in the constructor.
 */
package com.lorrevia.cxiao.binding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrevia.cxiao.bean.base.AGroupMember;
import com.lorrevia.cxiao.ui.view.AvatarImageView;

public abstract class GroupMemberItemBaseBinding extends ViewDataBinding {
    // views
    public final ImageView arrowView;
    public final AvatarImageView avatarView;
    public final TextView mobileView;
    public final TextView nameView;
    public final TextView typeView;
    // variables
    protected AGroupMember member;

    protected GroupMemberItemBaseBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
        , ImageView arrowView
        , AvatarImageView avatarView
        , TextView mobileView
        , TextView nameView
        , TextView typeView
        ) {
        super(bindingComponent, root, localFieldCount);
        this.arrowView = arrowView;
        this.avatarView = avatarView;
        this.mobileView = mobileView;
        this.nameView = nameView;
        this.typeView = typeView;
    }
}
