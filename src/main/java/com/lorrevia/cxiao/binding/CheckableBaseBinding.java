/*
 * Abstract binding for a layout holding one check box. It exposes the box as a public final field
 * and keeps the checked state in a protected field for subclasses. Subclasses must implement
 * setChecked, which CheckableBinding uses to store the value and schedule a rebind.
 */
package com.lorrevia.cxiao.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

public abstract class CheckableBaseBinding extends ViewDataBinding {
    
    // views
    public final android.widget.CheckBox checkBox;
    
    // variables
    protected boolean checked;
    
    protected CheckableBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , android.widget.CheckBox checkBox
        ) {
        super(bindingComponent, root, localFieldCount);
        this.checkBox = checkBox;
    }

    /**
     * CheckableBinding's version stores the value in checked, marks it dirty and schedules a
     * rebind that pushes it to checkBox.
     */
    public abstract void setChecked(boolean checked);

}
