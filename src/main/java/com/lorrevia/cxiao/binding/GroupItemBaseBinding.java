/*
 * Abstract binding for a group list row. It holds an icon image, an avatar image, a description
 * text and a name text as public final fields, plus an AGroup variable. GroupItemBinding resolves
 * the views and fills the avatar, description and name from the group.
 */
package com.lorrevia.cxiao.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

import com.lorrevia.cxiao.bean.base.AGroup;

public abstract class GroupItemBaseBinding extends ViewDataBinding {
    
    // views
    public final android.widget.ImageView iconImage;
    public final com.lorrevia.cxiao.ui.view.AvatarImageView avatarImage;
    public final android.widget.TextView descText;
    public final android.widget.TextView nameText;
    
    // variables
    protected AGroup group;
    
    protected GroupItemBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , android.widget.ImageView iconImage, com.lorrevia.cxiao.ui.view.AvatarImageView avatarImage, android.widget.TextView descText, android.widget.TextView nameText
        ) {
        super(bindingComponent, root, localFieldCount);
        this.iconImage = iconImage;
        this.avatarImage = avatarImage;
        this.descText = descText;
        this.nameText = nameText;
    }

}
