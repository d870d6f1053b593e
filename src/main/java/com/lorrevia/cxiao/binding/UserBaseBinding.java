/*
 * Abstract ViewDataBinding base holding the ABaseUser variable that subclasses observe; it
 * declares no views, leaving them to each subclass.
 */
package com.lorrevia.cxiao.binding;

import android.databinding.ViewDataBinding;
import android.view.View;

import com.lorrevia.cxiao.bean.base.ABaseUser;

public abstract class UserBaseBinding extends ViewDataBinding {
    // variables
    protected ABaseUser user;

    protected UserBaseBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
        ) {
        super(bindingComponent, root, localFieldCount);
    }
}
