/*
 * Shows the label of an ASection in a layout whose root view is itself the label TextView.
 * setSection or a property notification from the section ORs a bit into mDirtyFlags and requests a
 * rebind. executeBindings copies and clears the bits under the lock, then sets the text. The bits
 * are 0x1 for a new section or whole-object change, 0x2 for label and 0x4 for invalidateAll, and
 * any one of them rewrites the text.
 */
package com.lorrevia.cxiao.binding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.lorrevia.cxiao.BR;
import com.lorrevia.cxiao.bean.base.ASection;

public class SectionLabelBinding extends ItemBaseLabelBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    private long mDirtyFlags = -1L;

    public SectionLabelBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // One slot only: the root, which is the label itself, so no separate root layout field is
        // kept.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private SectionLabelBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (TextView) bindings[0]
            );
        this.labelView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only 0x4, which lies inside the 0x7 mask, so the label is rewritten.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
       return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BR.section == variableId) {
            setSection((ASection) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setSection(ASection section) {
        // Moves the observer to the new section under local field id 0, so its label notifications
        // reach onFieldChange.
        updateRegistration(0, section);
        this.section = section;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.section);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onSectionFieldChanged((ASection) object, fieldId);
        }
        return false;
    }
    private boolean onSectionFieldChanged(ASection section, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // Any other property id returns false and leaves the text unchanged.
        if (fieldId == BR.label) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing together means a notification during the update sets bits for
            // the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String sectionLabel = null;
        ASection section = this.section;

        if ((dirtyFlags & 0x7L) != 0) {

                // A null section clears the label, because null text is passed on.
                if (section != null) {
                    // read section.label
                    sectionLabel = section.getLabel();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.labelView, sectionLabel);
        }
    }

}
