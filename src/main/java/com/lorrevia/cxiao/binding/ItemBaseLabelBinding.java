/*
 * Abstract ViewDataBinding base exposing one label TextView and the protected ASection variable
 * that a subclass binds into it.
 */
package com.lorrevia.cxiao.binding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.TextView;

import com.lorrevia.cxiao.bean.base.ASection;

public abstract class ItemBaseLabelBinding extends ViewDataBinding {
    // views
    public final TextView labelView;
    // variables
    protected ASection section;

    protected ItemBaseLabelBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
        , TextView labelView
        ) {
        super(bindingComponent, root, localFieldCount);
        this.labelView = labelView;
    }
}
