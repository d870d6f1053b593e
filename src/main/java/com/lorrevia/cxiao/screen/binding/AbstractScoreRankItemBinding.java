/*
 * Base binding for a score rank list item, which ScoreRankItemBindingImpl fills in. It has the
 * same four views, HonourUser field and constructor order as AbstractScoreItemBinding: value,
 * icon, label, extra. A caller mixing up the two text arguments would show the score and extra
 * text in each other's places.
 */
package com.lorrevia.cxiao.screen.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrevia.cxiao.screen.api.model.EvaluationResp;

public abstract class AbstractScoreRankItemBinding extends ViewDataBinding {
    public final ImageView iconImage;
    public final TextView extraText;
    public final TextView labelText;
    /**
     * Set by ScoreRankItemBindingImpl.setScoreItem and read during its executeBindings.
     */
    protected EvaluationResp.HonourUser scoreItem;
    public final TextView valueText;

    protected AbstractScoreRankItemBinding(DataBindingComponent bindingComponent, View root,
                                           int localFieldCount, TextView valueTextArg,
                                           ImageView iconImageArg, TextView labelTextArg,
                                           TextView extraTextArg) {
        super(bindingComponent, root, localFieldCount);
        this.iconImage = iconImageArg;
        this.labelText = labelTextArg;
        this.valueText = valueTextArg;
        this.extraText = extraTextArg;
    }
}
