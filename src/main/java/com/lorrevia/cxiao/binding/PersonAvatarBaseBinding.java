/*
 * Abstract binding that holds one avatar ImageView as a public final field and an APerson
 * variable. PersonAvatarFrameBinding resolves the view and loads the person's avatar into it.
 */
package com.lorrevia.cxiao.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;

import com.lorrevia.cxiao.bean.base.APerson;

public abstract class PersonAvatarBaseBinding extends ViewDataBinding {
    // views
    public final android.widget.ImageView avatarImage;
    // variables
    protected APerson person;

    protected PersonAvatarBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , ImageView avatarImage
        ) {
        super(bindingComponent, root, localFieldCount);
        this.avatarImage = avatarImage;
    }

}
