/*
 * Abstract binding for a favorite list row. It holds an avatar image, a time text and a name text
 * as public final fields, plus an AFavor variable. FavorItemBinding resolves these views from its
 * bindings array and fills them from the favor.
 */
package com.lorrevia.cxiao.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

import com.lorrevia.cxiao.bean.base.AFavor;

public abstract class FavorItemBaseBinding extends ViewDataBinding {
    
    // views
    public final com.lorrevia.cxiao.ui.view.AvatarImageView avatarImage;
    public final android.widget.TextView timeText;
    public final android.widget.TextView nameText;
    
    // variables
    protected AFavor favor;
    
    protected FavorItemBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , com.lorrevia.cxiao.ui.view.AvatarImageView avatarImage, android.widget.TextView timeText, android.widget.TextView nameText
        ) {
        super(bindingComponent, root, localFieldCount);
        this.avatarImage = avatarImage;
        this.timeText = timeText;
        this.nameText = nameText;
    }

}
