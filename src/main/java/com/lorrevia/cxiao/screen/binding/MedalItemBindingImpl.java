/*
 * Binds an EvaluationResp.Medal to a list item's views: an icon image, the name, a score value,
 * and a count with its unit. Setters and observed field changes set bits in dirtyFlags and request
 * a rebind. executeBindings later takes and clears those flags and updates only the views whose
 * mask shares a bit with them. Bit 0x1 marks the item itself, bits 0x2 to 0x8 mark single fields,
 * and 0x10 marks a full refresh.
 */
package com.lorrevia.cxiao.screen.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrevia.cxiao.model.entity.AppraiseCategory;
import com.lorrevia.cxiao.screen.api.model.EvaluationResp;
import com.lorrevia.cxiao.screen.rel.R;
import com.lorrevia.cxiao.util.ImageLoader;

public class MedalItemBindingImpl extends AbstractMedalItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    private final LinearLayout rootLayout;
    // dirty flag
    private long dirtyFlags = -1;

    public MedalItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings collects 5 views by tag, with no ids or included layouts, into the array
        // that the private constructor casts from.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private MedalItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
                , (TextView) bindings[4]
                , (ImageView) bindings[1]
                , (TextView) bindings[3]
                , (TextView) bindings[2]
        );
        // Tags are cleared once the views have been captured into fields.
        this.extraText.setTag(null);
        this.iconImage.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.labelText.setTag(null);
        this.valueText.setTag(null);
        setRootTag(root);
        // Starts with every view pending, so the first executeBindings fills them all.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x10 lies in every mask that executeBindings tests (0x11, 0x13, 0x15, 0x19), so all
            // four views are rebound.
            dirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (31 == variableId) {
            setMedalItem((EvaluationResp.Medal) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setMedalItem(EvaluationResp.Medal medalItem) {
        // Registers the item for change callbacks as local field 0, which onFieldChange routes to
        // markDirty.
        updateRegistration(0, medalItem);
        this.medalItem = medalItem;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object,
                                    int fieldId) {
        boolean rebind = false;
        switch (localFieldId) {
            case 0 :
                rebind = markDirty((EvaluationResp.Medal) object, fieldId);
                return rebind;

        }
        return rebind;
    }

    /**
     * Maps a field change to one dirty bit: fieldId 0 flags the whole item, 32 the icon (0x2), 26
     * the name (0x4) and 30 the count (0x8). Other ids return false, so no rebind is requested.
     */
    private boolean markDirty(EvaluationResp.Medal oldObject, int fieldId) {
        switch (fieldId) {
            case 0 : {
                synchronized (this) {
                    dirtyFlags |= 0x1L;
                }
                return true;
            }
            case 32 : {
                synchronized (this) {
                    dirtyFlags |= 0x2L;
                }
                return true;
            }
            case 26 : {
                synchronized (this) {
                    dirtyFlags |= 0x4L;
                }
                return true;
            }
            case 30 : {
                synchronized (this) {
                    dirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Flags are read and cleared under the lock, so changes that arrive while the views
            // update set fresh bits for the next pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        EvaluationResp.Medal medalItem = this.medalItem;
        // count shown when no medal item is bound
        int cxsMedalValue = 0;
        java.lang.String cxsMedalValueStringCxsStudentEvaluationMedalUnit;
        java.lang.String cxsScoreValue;
        java.lang.String cxsMedalTitleIconUrl;
        java.lang.String cxsMedalTitleTitleText;

        if ((dirtyFlags & 0x1fL) != 0) {
            // With no item bound, the count reads as 0 plus the unit string. For a medal whose
            // getNum() is 3, the text is 3 followed by the unit.
            cxsMedalValueStringCxsStudentEvaluationMedalUnit = (dirtyFlags & 0x19L) != 0
                    ? (medalItem != null ? medalItem.getNum() : cxsMedalValue) + extraText.getResources().getString(R.string.cxs_student_evaluation_medal_unit)
                    : null;
            if ((dirtyFlags & 0x11L) != 0) {
                AppraiseCategory.MedalScore cxsScore;
                if (medalItem != null) {
                    cxsScore = medalItem.getScore();
                } else {
                    cxsScore = null;
                }
                if (cxsScore != null) {
                    cxsScoreValue = cxsScore.getValue();
                } else {
                    cxsScoreValue = null;
                }
            } else {
                cxsScoreValue = null;
            }
            cxsMedalTitleIconUrl = (dirtyFlags & 0x13L) != 0 && medalItem != null ? medalItem.getIcon() : null;
            cxsMedalTitleTitleText = (dirtyFlags & 0x15L) != 0 && medalItem != null ? medalItem.getName() : null;
        } else {
            cxsMedalTitleTitleText = null;
            cxsMedalValueStringCxsStudentEvaluationMedalUnit = null;
            cxsScoreValue = null;
            cxsMedalTitleIconUrl = null;
        }

        if ((dirtyFlags & 0x19L) != 0) {
            TextViewBindingAdapter.setText(this.extraText, cxsMedalValueStringCxsStudentEvaluationMedalUnit);
        }
        if ((dirtyFlags & 0x13L) != 0) {
            ImageLoader.loadImage(this.iconImage, cxsMedalTitleIconUrl);
        }
        if ((dirtyFlags & 0x15L) != 0) {
            TextViewBindingAdapter.setText(this.labelText, cxsMedalTitleTitleText);
        }
        // The score value has no field bit of its own, so it refreshes only when the item is
        // replaced or everything is invalidated.
        if ((dirtyFlags & 0x11L) != 0) {
            TextViewBindingAdapter.setText(this.valueText, cxsScoreValue);
        }
    }
}
