/*
 * Binds a single boolean to a check box. setChecked, or setVariable with BR.checked, stores the
 * value, marks bit 0x1 dirty and schedules a rebind. executeBindings later copies and clears the
 * dirty bits under the lock and pushes the value through CompoundButtonBindingAdapter.
 * invalidateAll marks bit 0x2, which forces the same push on the first bind.
 */
package com.lorrevia.cxiao.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.CompoundButtonBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;

import com.lorrevia.cxiao.BR;

public class CheckableBinding extends com.lorrevia.cxiao.binding.CheckableBaseBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewIdMap = null;
    /**
     * Bit 0x1 means checked changed and 0x2 means a full rebind. The constructor's invalidateAll
     * replaces the initial all-ones value with 0x2.
     */
    private long dirtyFlags = -1L;

    public CheckableBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings collects one view, the check box, at index 0. No included layouts or
        // id-mapped views are used.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, includes, viewIdMap));
    }
    private CheckableBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observable fields are registered, so onFieldChange never has a slot to report and
        // always returns false.
        super(bindingComponent, root, 0
            , (android.widget.CheckBox) bindings[0]
            );
        // Clearing the tag removes the binding marker that mapBindings read from the view.
        this.checkBox.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch(variableId) {
        	case BR.checked :
                    // The value must be a non-null Boolean, since the cast result is unboxed for
                    // setChecked. Any other variable id falls through and returns false.
                    setChecked((Boolean) variable);
                return true;
        }
        return false;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        // The flag update is locked because executeBindings reads and clears the same field,
        // possibly from another call path.
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.checked);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying then zeroing under the lock means a flag set while the views are being written
        // survives for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        boolean checked = this.checked;

        // 0x3 covers both bits. After setChecked(true) the flags are 0x1, and 0x1 & 0x3 is
        // nonzero, so the box is updated. After invalidateAll, 0x2 & 0x3 is nonzero as well.
        if ((dirtyFlags & 0x3L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.checkBox, checked);
        }
    }

}
