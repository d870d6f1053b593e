/*
 * Base binding for a medal list item. It exposes the item's four views as final fields and keeps
 * the bound EvaluationResp.Medal for MedalItemBindingImpl to set and read. The constructor takes
 * the views in the order extra, icon, label, value, and the subclass must pass them in that order.
 */
package com.lorrevia.cxiao.screen.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrevia.cxiao.screen.api.model.EvaluationResp;

public abstract class AbstractMedalItemBinding extends ViewDataBinding {
    public final TextView extraText;
    public final ImageView iconImage;
    public final TextView labelText;
    protected EvaluationResp.Medal medalItem;
    public final TextView valueText;

    protected AbstractMedalItemBinding(DataBindingComponent bindingComponent, View root,
                                       int localFieldCount, TextView extraTextArg,
                                       ImageView iconImageArg, TextView labelTextArg,
                                       TextView valueTextArg) {
        super(bindingComponent, root, localFieldCount);
        this.extraText = extraTextArg;
        this.iconImage = iconImageArg;
        this.labelText = labelTextArg;
        this.valueText = valueTextArg;
    }
}
