/*
 * Abstract holder for a layout with a check box and a title text. It keeps both views as public
 * final fields and a SelectableItem variable for a subclass to bind. The constructor passes the
 * binding component, root and observed-field count to ViewDataBinding and stores the views.
 */
package com.lorrevia.cxiao.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

import com.lorrevia.cxiao.bean.SelectableItem;

public abstract class CheckTextBaseBinding extends ViewDataBinding {
    
    // views
    public final android.widget.CheckBox checkBox;
    public final android.widget.TextView titleText;
    
    // variables
    protected SelectableItem item;
    
    /**
     * localFieldCount is the number of observable slots the subclass registers. The views arrive
     * already resolved from the subclass's mapped bindings array.
     */
    protected CheckTextBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , android.widget.CheckBox checkBox, android.widget.TextView titleText
        ) {
        super(bindingComponent, root, localFieldCount);
        this.checkBox = checkBox;
        this.titleText = titleText;
    }

}
