package com.lorrevia.cxiao.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.TextView;

import com.lorrevia.cxiao.ui.view.AvatarImageView;

/**
 * Holds the avatar view and the name text of rows that show a person's avatar beside a text.
 */
public abstract class AvatarNameBinding extends ViewDataBinding {
    // views
    public final AvatarImageView avatarImage;
    public final TextView nameText;

    protected AvatarNameBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , AvatarImageView avatarImage
        , TextView nameText
        ) {
        super(bindingComponent, root, localFieldCount);
        this.avatarImage = avatarImage;
        this.nameText = nameText;
    }
}
